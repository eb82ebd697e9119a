package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.AutoResizeTextView;
import aero.developer.aca.foo.objects.ActionInfo;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.Option;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DeepLinkHelper;
import aero.developer.aca.foo.utils.MapIntentHelper;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InfoDetailsActivity extends BaseActivity {
    /**
     * Shared by showVisualInfo and LLMap entries; since LLMap entries are handled after the visual
     * list, an LLMap entry replaces whatever image and title the visual list set.
     */
    LinearLayout visualLayout;
    TextView visualTitle;
    ImageView visualImage;

    /**
     * Only the presence of an inline list is checked; its contents are not read here, and tapping
     * opens the car rentals screen.
     */
    private void setupCarRentals(FireBaseInfoObject fireBaseInfoObject) {
        if (fireBaseInfoObject.getInlineList() != null) {
            TextView carRentals = findViewById(R.id.info_details_activity_tv_car_rentals);
            carRentals.setVisibility(View.VISIBLE);
            carRentals.setOnClickListener((v) -> openCarRentals(v));
        }
    }

    private void showVisualInfo(FireBaseInfoObject data) {
        List<ActionInfo> InfoObj = data.getVisualInfo();
        // With no visual entries the visual block keeps its layout visibility.
        if (InfoObj == null || InfoObj.isEmpty()) return;

        // Every entry writes to the same image and title, so only the last one remains; with three
        // entries the third is shown.
        for (int i = 0; i < InfoObj.size(); i++) {
            ActionInfo actionInfo = InfoObj.get(i);
            visualLayout.setVisibility(View.VISIBLE);
            if (actionInfo.getContent() != null) {
                // Spaces become %20 so the path loads as a URL; no other characters are encoded.
                Picasso.get().load(actionInfo.getContent().replace(" ", "%20")).into(visualImage);
            } else {
                // Clears the image so a picture from an earlier entry does not stay on screen.
                visualImage.setImageBitmap(null);
            }

            visualTitle.setText(actionInfo.getTitle());
        }
    }

    /**
     * Builds one GMap row, inflated with no parent so the caller adds it to its section. A null
     * entry still yields a visible row, with empty text and no tap handler.
     */
    private View createDetailItem(ActionInfo actionInfo){
        final View view = LayoutInflater.from(this).inflate(R.layout.info_detail_list_item, null, false);
        TextView title;
        TextView textView;
        ImageView rightTurn;
        LinearLayout detailItem;

        title = view.findViewById(R.id.airlineDetailItemHead);
        textView = view.findViewById(R.id.airlineDetailItemTxt);
        rightTurn = view.findViewById(R.id.airlineDetailItemImg);
        detailItem = view.findViewById(R.id.airlineDetailItem);
        detailItem.setVisibility(View.VISIBLE);

        if(actionInfo!=null) {
            // The header line is hidden when it is null or only whitespace, such as "  ".
            if (actionInfo.getHeader() != null && !actionInfo.getHeader().trim().isEmpty()) {
                title.setText(actionInfo.getHeader());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            textView.setText(AppUtils.toTitleCase(actionInfo.getTitle()));

            detailItem.setTag(actionInfo);

            rightTurn.setImageDrawable(AppUtils.getDrawable(R.drawable.right_turn));

            // The row uses the entry's focus only; unlike onInfoClick it never falls back to
            // points.
            view.setOnClickListener((v)->{
                NavigationIntents.showMapMenu(actionInfo.getFocus(),view);
            });
        }

        return view;
    }

    /**
     * Focus wins over points; when both are null the tap does nothing.
     */
    private void onInfoClick(ActionInfo actionInfo, FireBaseInfoObject data, View v) {
        if (actionInfo.getFocus() != null) {
            MapIntentHelper.openMapFocus(getActivityContext(), actionInfo.getFocus(), data.getTitle());
        } else if (actionInfo.getPoints() != null) {
            MapIntentHelper.openMapPoint(getActivityContext(), actionInfo.getPoints(), data.getTitle());
        }
    }

    private void openDeepLink(ActionInfo actionInfo, View v) {
        String deepLink = actionInfo.getContent();

        // The click always parses the entry's content, even when the shown text came from the
        // deep-link title.
        DeepLinkHelper.dispatchDeepLink(this, DeepLinkHelper.parseDeepLink(deepLink, "miami://"));
    }

    private void openLink(ActionInfo actionInfo, FireBaseInfoObject data, View v) {
        // The web view opens only when the network check passes.
        if (AppUtils.checkNetworkAndAlert(getActivityContext(), true))
            NavigationIntents.openWebview(getActivityContext(), actionInfo.getContent(), data.getTitle());
    }

    private void dialPhone(ActionInfo actionInfo, View v) {
        NavigationIntents.callNumber(getActivityContext(),actionInfo.getContent());
    }

    private void openCarRentals(View v) {
        Intent it = new Intent(this, CarRentalsActivity.class);
        getActivityContext().startActivity(it);
    }

    /**
     * Handles an LLMap entry by reusing the visual block, taking the image from getImage rather
     * than getContent and making the block open the map on tap.
     */
    private void showMapLocation(ActionInfo actionInfo, FireBaseInfoObject data) {

        visualLayout.setVisibility(View.VISIBLE);
        if (actionInfo.getImage() != null) {
            Picasso.get().load(actionInfo.getImage().replace(" ", "%20")).into(visualImage);
        } else {
            visualImage.setImageBitmap(null);
        }
        visualTitle.setText(actionInfo.getTitle());
        visualLayout.setOnClickListener((v) -> onInfoClick(actionInfo, data, v));
    }

    private void populate() {

        // Data comes from the repository, not the intent; returning after finish keeps the rest of
        // populate from touching a null object.
        FireBaseInfoObject data = AirportDataRepository.getInstance().getLastInfo();
        if(data==null){
            finish();
            return;
        }

        // analytics
        AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_info_screen), getString(R.string.gae_detail_screen_presented), data.getTitle());

        TextView textView = (TextView) findViewById(R.id.title);

        setupCarRentals(data);

        AutoResizeTextView toolbarTitle = (AutoResizeTextView) findViewById(R.id.auto_resize_toolbar_title);
        toolbarTitle.setText(data.getTitle() );

        ImageView imageView = (ImageView) findViewById(R.id.backdrop);

        // Without a banner the backdrop is cleared instead of keeping a previous image.
        if (data.getBanner() != null) {

            // replaces any space in the image path with %20
            Picasso.get().load(data.getBanner().replace(" ", "%20")).into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }

        textView.setText(data.getTitle());

        // ............... Setup description

        setupDescription(data);

        // ............... Setup option
        setupOption(data);

        // ............... Setup Visualinfo
        showVisualInfo(data);

        // ............... Setup Phoneinfo and maplocation
        List<ActionInfo> InfoObj = data.getActionInfo();


        // Ends populate early; the sections filled above stay as they are.
        if (InfoObj == null || InfoObj.isEmpty()) return;

        for (int i = 0; i < InfoObj.size(); i++) {
            ActionInfo actionInfo = InfoObj.get(i);

            // Entries with no type are skipped instead of reaching the switch.
            if(actionInfo==null || actionInfo.getType()==null)
                continue;

            // String cases are case-sensitive: only "label" also accepts "Label", and any unlisted
            // type is ignored.
            switch (actionInfo.getType()) {
                case "phone":

                    addPhoneItem(actionInfo);
                    break;

                case "LLMap":

                    showMapLocation(actionInfo, data);
                    break;

                case "GMap":
                    addMapItem(actionInfo);

                    break;

                case "link":
                    setupLink(actionInfo, data);

                    break;

                case "label":
                case "Label":
                    // One label section per screen, so each later label entry overwrites the text
                    // of the one before.
                    LinearLayout lableLayout = (LinearLayout) findViewById(R.id.lableLyt);
                    TextView txt = (TextView) findViewById(R.id.lable);
                    TextView txtTitle = (TextView) findViewById(R.id.lableTitle);
                    lableLayout.setVisibility(View.VISIBLE);

                    String labelText = actionInfo.getContent();

                    // Null label content is left as is. Carriage returns become line breaks, so
                    // "\r\n" turns into two breaks.
                    if (labelText != null) labelText = labelText.replaceAll("\r", "\n").trim();

                    txt.setText(labelText);
                    txtTitle.setText(actionInfo.getTitle());

                    break;

                case "deeplink":
                    // only links with the miami:// scheme are shown
                    if(actionInfo.getContent()!=null && actionInfo.getContent().startsWith("miami://")){
                        setupDeepLink(actionInfo);
                    }

                    break;
            }
        }
    }

    private void setupDeepLink(ActionInfo actionInfo) {
        LinearLayout linkLayout = (LinearLayout) findViewById(R.id.deeplinkLyt);
        TextView linkTxt = (TextView) findViewById(R.id.deeplink);
        TextView linkTxtTitle = (TextView) findViewById(R.id.deeplinktitle);
        linkLayout.setVisibility(View.VISIBLE);
        linkTxtTitle.setText(actionInfo.getTitle());

        // Shown text prefers the deep-link title and falls back to the raw content when the title
        // is null or empty.
        String content = actionInfo.getDeepLinkTitle();
        if(content==null || content.isEmpty()){
            content = actionInfo.getContent();
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        // Blue text plus an underline over the full length makes the text look like a link; both
        // spans run from 0 to the text's end.
        ssb.setSpan(
                new ForegroundColorSpan(Color.BLUE),
                0,
                ssb.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );

        ssb.setSpan(
                new UnderlineSpan(),
                0,
                ssb.length(),
                0
        );

        linkTxt.setText(ssb);
        linkTxt.setOnClickListener((v) -> openDeepLink(actionInfo, v));
    }

    private void setupDescription(FireBaseInfoObject data) {
        TextView textDesptxt = (TextView) findViewById(R.id.desc);
        // A null description leaves the text view as set in the layout.
        if (data.getDescription() != null) {
            // replaces carriage returns with line breaks
            String desc = data.getDescription().replaceAll("\r","\n").trim();

            // sets the description of the information
            textDesptxt.setText(desc);
        }
    }

    private void addMapItem(ActionInfo actionInfo) {
        final LinearLayout mapLyt = (LinearLayout) findViewById(R.id.MapLyt);
        View view = createDetailItem(actionInfo);
        mapLyt.addView(view);
        // The section is revealed when its first row is added; later rows are simply appended.
        if (mapLyt.getVisibility() == View.GONE) mapLyt.setVisibility(View.VISIBLE);
    }

    private void setupLink(ActionInfo actionInfo, FireBaseInfoObject data) {
        LinearLayout linkLayout = (LinearLayout) findViewById(R.id.linkLyt);
        TextView linkTxt = (TextView) findViewById(R.id.link);
        TextView linkTxtTitle = (TextView) findViewById(R.id.linktitle);
        linkLayout.setVisibility(View.VISIBLE);
        linkTxtTitle.setText(actionInfo.getTitle());
        // With null content the link text is left unstyled, yet the tap handler below is still
        // attached.
        if (actionInfo.getContent() != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(actionInfo.getContent());

            ssb.setSpan(
                    new ForegroundColorSpan(Color.BLUE),
                    0,
                    ssb.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );

            ssb.setSpan(
                    new UnderlineSpan(),
                    0,
                    ssb.length(),
                    0
            );

            linkTxt.setText(ssb);
        }
        linkTxt.setOnClickListener((v) -> openLink(actionInfo, data, v));
    }

    private void setupOption(FireBaseInfoObject data) {
        Option optionObj = data.getOption();
        if (optionObj != null) {
            LinearLayout optionLayout = (LinearLayout) findViewById(R.id.OptionLyt);
            TextView optionTitle = (TextView) findViewById(R.id.optionTitle);
            TextView optionContent = (TextView) findViewById(R.id.optionContent);
            optionLayout.setVisibility(View.VISIBLE);
            optionTitle.setText(optionObj.getTitle());

            // Each item becomes "  - item" plus a blank line, so items "a" and "b" give "  - a\n\n
            // - b\n\n". A null or empty list leaves the content empty while the title still shows.
            ArrayList<String> items = optionObj.getItem();
            StringBuilder contentBuffer = new StringBuilder();
            if (items != null && !items.isEmpty()) {

                for (int j = 0; j < items.size(); j++) {
                    contentBuffer.append("  - ")
                        .append(items.get(j))
                        .append("\n\n");
                }

            }
            optionContent.setText(contentBuffer.toString());
        }
    }

    /**
     * Each phone entry adds its own row to the call section, and tapping a row dials that entry's
     * content.
     */
    private void addPhoneItem(ActionInfo actionInfo) {
        final View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.phone_call_view, null, false);
        TextView title;
        TextView content;
        title = view.findViewById(R.id.linktitle);
        title.setText(actionInfo.getTitle());
        content = view.findViewById(R.id.link);
        content.setText(actionInfo.getContent());
        LinearLayout callLayout = (LinearLayout) findViewById(R.id.call_layout);
        callLayout.setVisibility(View.VISIBLE);
        view.setOnClickListener((v)->dialPhone(actionInfo, v));
        callLayout.addView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_details_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            // Sets up the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // These fields must be set before populate runs, since showVisualInfo and showMapLocation
        // write to them.
        visualLayout = (LinearLayout) findViewById(R.id.visualLyt);
        visualTitle = (TextView) findViewById(R.id.visualtitle);
        visualImage = (ImageView) findViewById(R.id.visualImageView);
        // Clears the action bar title; the toolbar's resizing title view shows the name instead.
        setTitle(null);



        // Slides this screen in from the right as it opens.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        populate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // The toolbar back arrow leaves with the reverse slide of the opening animation.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
