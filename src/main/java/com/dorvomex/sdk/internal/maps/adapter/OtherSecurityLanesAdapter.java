/*
 * Shows the other security lanes of a point of interest in a RecyclerView, with one row per map in
 * the list. Each map supplies a lane name under "securityLane" and a POI id under "poiId". A row
 * shows the lane's icon when the name has one in SecurityType's mapping, and otherwise shows the
 * name as text. Tapping a row asks the MapViewController to open the popup for that lane's POI.
 */
package com.dorvomex.sdk.internal.maps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.maps.model.SecurityType;

import java.util.List;
import java.util.Map;

public class OtherSecurityLanesAdapter
extends RecyclerView.Adapter<OtherSecurityLanesAdapter.OtherSecurityLaneViewHolder>
{
    private static final boolean DEBUG = false;
    private static String TAG = "OtherSecurityLanesAdapter";

    private MapViewController mapViewController;
    private List<Map<String, String>> otherSecurityLanes;

    /**
     * Inner, not static, so its click handler can reach the adapter's controller; it keeps the
     * bound lane's name and POI id for use on click.
     */
    public class OtherSecurityLaneViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener
    {
        String otherSecurityPOIId;
        String otherSecurityName;

        View otherSecurityLaneView;
        ImageView otherSecurityImage;
        TextView otherSecurityText;

        OtherSecurityLaneViewHolder(View otherSecurityLaneView) {
            super(otherSecurityLaneView);
            this.otherSecurityLaneView = otherSecurityLaneView;
            otherSecurityImage = itemView.findViewById(R.id.otherSecurityLaneImageView);
            otherSecurityText = itemView.findViewById(R.id.otherSecurityLaneTextView);
            // The listener is registered once per holder, and onBind replaces the stored POI id,
            // so a recycled row opens the popup for the lane bound into it last.
            otherSecurityLaneView.setOnClickListener(this);
        }

        public void onBind(Map<String, String> oneOtherSecurityMap) {
            otherSecurityName = oneOtherSecurityMap.get("securityLane");
            otherSecurityPOIId = oneOtherSecurityMap.get("poiId");

            // if security resource id is in our security resource mapping, display security icon else display security name
            Integer securityResourceId = SecurityType.SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP.get(otherSecurityName);
            // Only one of the icon and text views is visible at a time, and each branch sets both
            // visibilities so a recycled row coming from the other branch is corrected.
            if (securityResourceId != null) {
                otherSecurityText.setVisibility(View.GONE);

                otherSecurityImage.setVisibility(View.VISIBLE);
                otherSecurityImage.setImageDrawable(otherSecurityLaneView.getResources().getDrawable(securityResourceId));

            } else {
                otherSecurityText.setVisibility(View.VISIBLE);
                otherSecurityImage.setVisibility(View.GONE);
                otherSecurityText.setText(otherSecurityName);
            }
        }

        @Override
        public void onClick(View view) {
            Logger.debug(TAG, "Other security click otherSecurityName=[" + otherSecurityName +"] otherSecurityPOIId=[" + otherSecurityPOIId +"]");
            // Passes the POI id from the most recent bind to the controller.
            mapViewController.showPoiPopup(otherSecurityPOIId);
        }
    }

    public OtherSecurityLanesAdapter(MapViewController mapViewController, List<Map<String, String>> otherSecurityLanes) {
        super();
        this.mapViewController = mapViewController;
        this.otherSecurityLanes = otherSecurityLanes;
    }

    @Override
    public int getItemCount() {
        return otherSecurityLanes.size();
    }

    @Override
    public void onBindViewHolder(OtherSecurityLaneViewHolder otherSecurityLaneViewHolder, int index) {
        otherSecurityLaneViewHolder.onBind(otherSecurityLanes.get(index));
    }

    @Override
    public OtherSecurityLaneViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ll_poi_view_other_security_lanes_item, viewGroup, false);
        return new OtherSecurityLaneViewHolder(view);
    }
}
