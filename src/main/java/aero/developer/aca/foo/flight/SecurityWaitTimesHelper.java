/*
 * Fetches security checkpoint wait times, keeps them in preferences for five minutes, and groups
 * them per checkpoint for display. fetchWaitTimes serves the stored list while its timestamp is
 * less than 300 seconds old; otherwise it clears both keys, checks the network, calls the
 * wait-time service and stores a non-empty current list with a fresh timestamp. groupByCheckpoint
 * sorts queues by checkpoint name and queue type, then merges consecutive entries with the same
 * first word into one displayed row with a minute summary. showWaitTimes chains these and opens
 * the wait-times screen only when grouping yields rows.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.imageloading.SecurityWaitService;
import aero.developer.aca.foo.objects.CheckPointObject;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;
import aero.developer.aca.foo.objects.SecurityCheckpoint;
import aero.developer.aca.foo.objects.SecurityWaitTimeObject;
import aero.developer.aca.foo.objects.SecurityWaitTimeResponse;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DateTimeUtils;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Standalone utility for fetching and sorting security wait times.
 * No map or location dependencies.
 */
public class SecurityWaitTimesHelper {

    /**
     * Removes the timestamp and the JSON list, so getCachedWaitTimes finds nothing until
     * cacheWaitTimes writes both again.
     */
    private static void clearWaitTimeCache() {
        PrefsHelper.edit()
                .remove("security_wait_time_timestamp")
                .apply();
        PrefsHelper.edit()
                .remove("security_wait_time")
                .apply();
    }

    /**
     * Builds the summary text for one checkpoint from the waits of its open queues.
     */
    private static String formatWaitTime(List<CheckPointObject> pointObjects) {
        int max = 0;
        int min = 0;
        List<Integer> waits = new ArrayList<>();

        for (CheckPointObject point : pointObjects) {
            // Queues with a null status are skipped along with closed ones.
            if (point.getStatus() != null && !point.getStatus().equalsIgnoreCase("Closed")) {
                // The value is treated as seconds, divided by 60 and rounded up, e.g. 61 becomes 2
                // and 120 becomes 2.
                int waitTime = (int) Math.ceil(point.getWaiTime() / 60.0);
                waits.add(waitTime);
            }
        }

        if (!waits.isEmpty()) {
            min = Collections.min(waits);
            max = Collections.max(waits);
        }

        StringBuilder builder = new StringBuilder();

        // No open queue gives the closed label; one wait or equal waits give a single number with
        // the minutes word, and different waits give a range, e.g. waits 3, 7 and 5 give "3 to 7"
        // followed by the minutes word, using the localized words.
        if (waits.isEmpty()) {
            return AppController.getInstance().getString(R.string.checkpoint_closed);
        } else if (waits.size() == 1) {
            builder.append(waits.get(0)).append(" ")
                    .append(AppController.getInstance().getString(R.string.min));
        } else if (min == max) {
            builder.append(max).append(" ")
                    .append(AppController.getInstance().getString(R.string.min));
        } else {
            builder.append(min).append(" ")
                    .append(StringUtils.lowerCase(AppController.getInstance().getString(R.string.To))).append(" ")
                    .append(max).append(" ")
                    .append(AppController.getInstance().getString(R.string.min));
        }

        return builder.toString();
    }

    /**
     * Returns the stored list only when the stored timestamp parses and is later than now minus
     * 300 seconds; a missing, unparsable or older timestamp, or a missing list, gives an empty
     * list.
     */
    private static List<SecurityWaitTimeObject> getCachedWaitTimes() {
        String timestampString = PrefsHelper.getPrefs().getString("security_wait_time_timestamp", null);
        // The pattern is the same one cacheWaitTimes writes with, so the stored text can be read
        // back.
        Date securityWaitTimeDate = DateTimeUtils.parseWithPattern(timestampString, "yyyy-MM-dd'T'HH:mm:ssZZZZ");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, -300);
        Date cutoffDate = calendar.getTime();

        if (securityWaitTimeDate != null && securityWaitTimeDate.after(cutoffDate)) {
            String securityWaitTimeJson = PrefsHelper.getPrefs().getString("security_wait_time", null);
            if (securityWaitTimeJson != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<SecurityWaitTimeObject>>(){}.getType();
                return gson.fromJson(securityWaitTimeJson, type);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Sorts the given list in place, then walks it once: each entry becomes a CheckPointObject for
     * its queue type, and when the next entry has a different first word, or there is no next
     * entry, the collected objects form one row. E.g. "A General", "A Clear", "B General" give two
     * rows, A with two queues and B with one.
     */
    public static List<DisplayedSecurityWaitTime> groupByCheckpoint(List<SecurityWaitTimeObject> list) {
        sortQueues(list);
        List<DisplayedSecurityWaitTime> cumulativeList = new ArrayList<>();
        List<CheckPointObject> dataList = new ArrayList<>();
        String queueTitle;
        int SIZE = list.size() - 1;

        for (int i = 0; i < list.size(); i++) {
            SecurityWaitTimeObject currentObject = list.get(i);
            String currentQueue = currentObject.getQueueName();
            // SIZE is the last index, so the final entry is compared against null and always
            // closes its group.
            String nextQueue = i != SIZE ? list.get(i + 1).getQueueName() : null;
            String currentQueueTitle = null, currentQueueType = null;
            String nextQueueTitle = null;

            if (currentQueue != null) {
                // A queue name is read as checkpoint title then queue type, split on single
                // spaces.
                currentQueueTitle = currentQueue.split(" ")[0];
                currentQueueType = currentQueue.split(" ")[1];
            }

            if (nextQueue != null) {
                nextQueueTitle = nextQueue.split(" ")[0];
            }

            CheckPointObject checkPointObject = new CheckPointObject(currentQueueType, currentObject.getProjectedWaitTime(), currentObject.getStatus());
            dataList.add(checkPointObject.cloneCheckPointObject());

            // An entry without a queue name never closes a group, so its object stays in dataList
            // and joins the next titled row.
            if (currentQueueTitle != null && !currentQueueTitle.equalsIgnoreCase(nextQueueTitle)) {
                queueTitle = currentQueueTitle;
                String poid = null;
                // The checkpoint is looked up by the full queue name of the group's last entry;
                // when none is found the row carries a null POI id.
                SecurityCheckpoint checkpoint = AirportDataRepository.getInstance().findSecurityCheckpoint(currentQueue);

                if (checkpoint != null) {
                    poid = checkpoint.getPoiId();
                }

                DisplayedSecurityWaitTime dataObject = new DisplayedSecurityWaitTime(dataList, queueTitle, formatWaitTime(dataList), poid);
                cumulativeList.add(dataObject);
                // A fresh list starts the next group because the finished row keeps the previous
                // list.
                dataList = new ArrayList<>();
            }
        }
        return cumulativeList;
    }

    /**
     * Check if we have cached wait times available (within the last 5 minutes).
     * @return true if cached wait times are available, false otherwise
     */
    public static boolean hasCachedWaitTimes() {
        List<SecurityWaitTimeObject> cachedArray = getCachedWaitTimes();
        return cachedArray != null && !cachedArray.isEmpty();
    }

    /**
     * Fetch security wait times and open the wait-times screen when there is something to show.
     * If cached wait times are available (within the last 5 minutes), they will be used instead of fetching new data.
     */
    public static void showWaitTimes(final Context context) {
        // Only onResult acts here; the loading and nothing-to-show hooks are empty, so a failure
        // or empty reply opens nothing.
        fetchWaitTimes(new WaitTimeCallback() {
            @Override
            public void onResult(List<SecurityWaitTimeObject> objectList) {
                if (context != null) {
                    List<DisplayedSecurityWaitTime> list = SecurityWaitTimesHelper.groupByCheckpoint(objectList);
                    // An empty grouping, such as when no entry has a queue name, also opens
                    // nothing.
                    if (!list.isEmpty()) {
                        NavigationIntents.openWaitTimes(list, context);
                    }
                }
            }
            @Override
            public void prepareLayoutForAPICall() {
            }
            @Override
            public void nothingToShow() {
            }
        });
    }

    /**
     * Interface for wait time fetch results.
     */
    public interface WaitTimeCallback {
        void onResult(List<SecurityWaitTimeObject> waitTimes);
        void prepareLayoutForAPICall();
        void nothingToShow();
    }

    /**
     * Fetch security wait times.
     * Returns cached wait times if they exist and are within the last 5 minutes.
     * Otherwise, clears cache and calls the API to fetch new wait times.
     * If successful, caches the results with current timestamp and returns them.
     *
     * @param callback Callback to receive the wait times data
     */
    public static void fetchWaitTimes(final WaitTimeCallback callback) {
        // Check if we have valid cached data (within the last 5 minutes)
        List<SecurityWaitTimeObject> cachedArray = getCachedWaitTimes();

        // An empty stored list counts as no cache, so it leads to a new request.
        if (cachedArray == null || cachedArray.isEmpty()) {
            // No valid cache, clear cache and make API call
            clearWaitTimeCache();

            // Without a network connection the cleared cache stays empty and nothingToShow is
            // reported before any request.
            if (!AppUtils.isNetworkConnected()) {
                if (callback != null) {
                    callback.nothingToShow();
                }
                return;
            }

            if (callback != null) {
                // prepareLayoutForAPICall runs just before the service is created and the request
                // queued; the callback may be null at every step.
                callback.prepareLayoutForAPICall();
            }

            SecurityWaitService apiInterface = ApiClientFactory.createService(
                    "https://waittime.api.aero/waittime/v2/",
                    SecurityWaitService.class,
                    ApiType.SECURITY_WAIT_TIME);

            // If the service cannot be created, no further callback fires after
            // prepareLayoutForAPICall.
            if (apiInterface == null) {
                return;
            }

            Call<SecurityWaitTimeResponse> call = apiInterface.getSecurityWaitTimes();
            call.enqueue(new Callback<SecurityWaitTimeResponse>() {
                @Override
                public void onFailure(Call<SecurityWaitTimeResponse> call, Throwable t) {
                    t.printStackTrace();
                    if (callback != null) {
                        callback.nothingToShow();
                    }
                }

                @Override
                public void onResponse(Call<SecurityWaitTimeResponse> call, Response<SecurityWaitTimeResponse> response) {
                    if (callback != null) {
                        // A missing body or an empty current list reports nothingToShow and leaves
                        // the cache empty.
                        if (response.body() == null || response.body().getCurrent() == null || response.body().getCurrent().isEmpty()) {
                            callback.nothingToShow();
                        } else {
                            // Cache the fresh data with current timestamp
                            cacheWaitTimes(response.body().getCurrent());
                            // The list is stored before onResult runs, so a hasCachedWaitTimes
                            // check made inside onResult already sees it.
                            callback.onResult(response.body().getCurrent());
                        }
                    }
                }
            });
        } else {
            // Use valid cached data
            if (callback != null) {
                callback.onResult(cachedArray);
            }
        }
    }

    /**
     * Cache wait times with current timestamp.
     * @param waitTimes List of wait times to cache
     */
    private static void cacheWaitTimes(List<SecurityWaitTimeObject> waitTimes) {
        // The timestamp is written in the New York zone with its offset, in the pattern
        // getCachedWaitTimes parses, next to the list serialized with Gson.
        Date now = Calendar.getInstance().getTime();
        String formattedDateString = DateTimeUtils.formatInNewYorkZone(now, "yyyy-MM-dd'T'HH:mm:ssZZZZ");
        PrefsHelper.edit()
                .putString("security_wait_time_timestamp", formattedDateString)
                .putString("security_wait_time", new Gson().toJson(waitTimes))
                .apply();
    }

    /**
     * Orders entries by checkpoint title ignoring case, then by queue type in the fixed order
     * General, TSA-Pre, Priority, Clear; an unlisted type has index -1 and so comes before all
     * listed types within its checkpoint.
     */
    private static void sortQueues(List<SecurityWaitTimeObject> list) {
        final List<String> queueTypes = new ArrayList<>();
        queueTypes.add("General");
        queueTypes.add("TSA-Pre");
        queueTypes.add("Priority");
        queueTypes.add("Clear");

        Collections.sort(list, (o1, o2) -> {
            String o1Queue = o1.getQueueName();
            String o2Queue = o2.getQueueName();
            String o1QueueTitle = null, o1QueueType = null;
            String o2QueueTitle = null, o2QueueType = null;

            if (o1Queue != null) {
                o1QueueTitle = o1Queue.split(" ")[0];
                o1QueueType = o1Queue.split(" ")[1];
            }

            if (o2Queue != null) {
                o2QueueTitle = o2Queue.split(" ")[0];
                o2QueueType = o2Queue.split(" ")[1];
            }

            // When either title is missing the titles are not compared and the order is decided by
            // the queue types alone.
            if (o1QueueTitle == null || o2QueueTitle == null) {
                // Do nothing
            } else if (o1QueueTitle.compareToIgnoreCase(o2QueueTitle) > 0) {
                return 1;
            } else if (o1QueueTitle.compareToIgnoreCase(o2QueueTitle) < 0) {
                return -1;
            }

            if (o1QueueType == null || o2QueueType == null) {
                return 0;
            } else {
                return Integer.compare(queueTypes.indexOf(o1QueueType), queueTypes.indexOf(o2QueueType));
            }
        });
    }
}
