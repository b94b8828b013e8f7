/*
 * Loads mosques from the backend and shows them as a list, a two-column grid or map markers,
 * chosen when the view is built. loadMosques waits for an ID token when one is available. Then
 * fetch sends either a GET for the favourites or a POST with the prayer filter, the location and
 * the name. Responses and network errors both end in show, which sorts by distance, stores the
 * list in Common and fills both the list and the map. The list and the map share those positions
 * with the details screen, so the stored order must match the shown order.
 */
package fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.belteza.networks.models.Response;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.reflect.TypeToken;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.ui.activities.LocationAwareFragment;
import com.hl.deeniyat.prayertimes.ui.activities.MosqueDetailsActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.net.ApiClientFactory;
import helpers.DistanceComparator;
import utils.AppUtils;

/**
 * The masjid finder's mosques: those near a location (whose name holds the search, when one is
 * given) or the signed-in user's favourites, shown as a list, a grid or a map by the preference
 * pref_masjid_list_display_mode. The list is kept in Common.masjids or Common.favoriteMasjids; a
 * mosque opens MosqueDetailsActivity by its position there, and its report button goes to the
 * listener.
 */
public class MasjidFragment extends Fragment implements LocationAwareFragment {

    /**
     * Set by the host through setListener; until then, taps on a report button do nothing.
     */
    public interface OnMasjidSelectedListener {
        void reportMasjid(MasjidDetails masjidDetails);
    }

    /**
     * Replaced by onLocationChanged, which reloads. While it is null, nearby mode shows an empty
     * list and no distances are measured.
     */
    private Location location;
    private boolean favoriteMode;
    private String mosqueName;
    private OnMasjidSelectedListener listener;
    private RecyclerView list;
    private MapView map;

    public static MasjidFragment newInstance(Location location, Boolean favorite) {
        return newInstance(location, favorite, null);
    }

    /**
     * favorite is unboxed by putBoolean, so a null throws. A null mosqueName removes the key in
     * org.json's put, so the POST then carries no name filter.
     */
    public static MasjidFragment newInstance(Location location, Boolean favorite, String mosqueName) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("LOCATION", location);
        arguments.putBoolean("FROM_FAVORITE", favorite);
        arguments.putString("MOSQUE_NAME", mosqueName);
        MasjidFragment fragment = new MasjidFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(OnMasjidSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are read on every view creation, so a rebuilt view goes back to the argument
        // location and drops any one set since by onLocationChanged.
        location = requireArguments().getParcelable("LOCATION");
        favoriteMode = requireArguments().getBoolean("FROM_FAVORITE");
        mosqueName = requireArguments().getString("MOSQUE_NAME");
        View view = inflater.inflate(R.layout.fragment_masjid, container, false);
        list = view.findViewById(R.id.masjid_list);
        map = view.findViewById(R.id.masjid_map);
        // Read once per view, so a changed preference applies from the next view creation. Any
        // unknown value falls back to the linear list.
        String mode = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("pref_masjid_list_display_mode", "DISPLAY_MODE_LIST");
        boolean mapMode = mode.equals("DISPLAY_MODE_MAP");
        map.setVisibility(mapMode ? View.VISIBLE : View.GONE);
        list.setVisibility(mapMode ? View.GONE : View.VISIBLE);
        list.setLayoutManager(mode.equals("DISPLAY_MODE_GRID") ? new GridLayoutManager(requireContext(), 2) : new LinearLayoutManager(requireContext()));
        // MapView needs onCreate before the start, resume, pause, stop and destroy calls that the
        // fragment forwards below. Destroy runs in onDestroyView, as the view goes away.
        map.onCreate(savedInstanceState);
        loadMosques();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        map.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        // Pause and stop reach the map before the fragment's own callbacks, the reverse of start
        // and resume.
        map.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        map.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        map.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update fetches the whole list again. In favourites mode the location only changes
        // the distances and the order.
        this.location = location;
        loadMosques();
    }

    /** Asks the backend for the mosques, with the account's ID token when one is signed in. */
    private void loadMosques() {
        Task<GetTokenResult> token = ApiClientFactory.getIdToken();
        // With no token task, the request goes out without an auth token.
        if (token == null) {
            fetch(null);
        } else {
            // Tied to the activity, so the listener is removed when the activity stops. isAdded
            // drops a token that arrives after the fragment has left. A failed token task calls
            // nothing.
            token.addOnSuccessListener(requireActivity(), result -> {
                if (isAdded()) {
                    fetch(result.getToken());
                }
            });
        }
    }

    private void fetch(String authToken) {
        // Favourites need a token and nearby needs a location. If the one needed is missing, an
        // empty list is shown at once and no request is sent.
        if (favoriteMode ? authToken == null : location == null) {
            show(new ArrayList<>());
            return;
        }
        ANRequest request;
        if (favoriteMode) {
            request = headers(AndroidNetworking.get(getString(R.string.base_url) + getString(R.string.end_point_api_get_mosque_list)), authToken).build();
        } else {
            try {
                // Starts from the prayer filter serialised to JSON, then puts the coordinates and
                // the name on top, overriding any fields with the same names.
                JSONObject body = new JSONObject(AppUtils.getGson().toJson(Common.getPrayerFilter()));
                body.put("latitude", location.getLatitude());
                body.put("longitude", location.getLongitude());
                body.put("mosqueName", mosqueName);
                ANRequest.PostRequestBuilder post = AndroidNetworking.post(getString(R.string.base_url) + getString(R.string.masjid_details)).addJSONObjectBody(body);
                // The auth header is added only when a token exists; the client and messaging
                // tokens are always sent.
                request = (authToken == null ? post : post.addHeaders("x-firebase-auth-token", authToken))
                        .addHeaders("x-client-token", Common.getAppName())
                        .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                        .build();
            } catch (JSONException e) {
                // If the body can't be built, nothing is shown, so the previous list and status
                // view stay as they were.
                return;
            }
        }
        request.getAsObject(Response.class, new ParsedRequestListener<Response>() {
            @Override
            public void onResponse(Response response) {
                // The answer may arrive after the fragment is detached, and requireActivity in
                // show would then throw, so the answer is dropped.
                if (!isAdded()) {
                    return;
                }
                List<MasjidDetails> mosques = new ArrayList<>();
                if (response.isSuccessful()) {
                    mosques = AppUtils.getGson().fromJson(response.getResult().getAsJsonArray("mosqueList"),
                            TypeToken.getParameterized(List.class, MasjidDetails.class).getType());
                }
                show(mosques);
            }

            @Override
            public void onError(ANError error) {
                if (isAdded()) {
                    show(new ArrayList<>());
                }
            }
        });
    }

    /**
     * Used only for favourites, which fetch reaches only with a non-null token, so the auth header
     * always has a value.
     */
    private static ANRequest.GetRequestBuilder headers(ANRequest.GetRequestBuilder builder, String authToken) {
        return builder.addHeaders("x-client-token", Common.getAppName())
                .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                .addHeaders("x-firebase-auth-token", authToken);
    }

    /** Keeps the mosques, nearest first, for the details screen and shows them. */
    private void show(List<MasjidDetails> mosques) {
        // Without a location, distances are left as received and the backend's order is kept.
        if (location != null) {
            for (MasjidDetails mosque : mosques) {
                Location at = new Location("");
                at.setLatitude(mosque.getLatitude());
                at.setLongitude(mosque.getLongitude());
                // distanceTo gives float metres, which are truncated here; for example, 1234.9 m
                // is stored as 1234.
                mosque.setDistance((int) location.distanceTo(at));
            }
            Collections.sort(mosques, new DistanceComparator());
        }
        if (favoriteMode) {
            // Stored after sorting, so the positions passed by the rows and markers index this
            // same list.
            Common.favoriteMasjids = mosques;
        } else {
            Common.masjids = mosques;
        }
        View status = requireActivity().findViewById(R.id.status_view);
        TextView message = requireActivity().findViewById(R.id.message_text);
        // These views belong to the activity and may be absent. When they exist, the status shows
        // only for an empty list, and the failure text is set only if the message is still empty.
        if (status != null) {
            status.setVisibility(mosques.isEmpty() ? View.VISIBLE : View.GONE);
            if (message.getText().length() == 0) {
                message.setText(R.string.mosque_failed_to_load);
            }
        }
        list.setAdapter(new MasjidAdapter(mosques));
        // The markers are cleared and rebuilt on every load, even in list mode, where the map is
        // hidden.
        map.getMapAsync(googleMap -> {
            googleMap.clear();
            if (location != null) {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(14f).build()));
            }
            for (int i = 0; i < mosques.size(); i++) {
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mosques.get(i).getLatitude(), mosques.get(i).getLongitude()))
                        .title(mosques.get(i).getMosqueName())
                        .snippet(distanceText(mosques.get(i))));
                // The tag holds the index in mosques, so a marker tap opens the same position as
                // the matching row.
                marker.setTag(i);
            }
            googleMap.setOnMarkerClickListener(marker -> {
                openDetails((Integer) marker.getTag());
                // Returning true consumes the tap, so the map's default marker handling does not
                // run.
                return true;
            });
        });
    }

    private String distanceText(MasjidDetails mosque) {
        // Converts metres to km with one decimal; for example, 1234 gives "1.2 km". Locale.ENGLISH
        // keeps the decimal point a dot. With no location, the text is empty.
        return location == null ? "" : String.format(java.util.Locale.ENGLISH, "%.1f km", mosque.getDistance() / 1000.0);
    }

    private void openDetails(int position) {
        Intent intent = new Intent(requireContext(), MosqueDetailsActivity.class);
        intent.putExtra("MASJID_POSITION", position);
        // Sent with the position so that it can be matched to Common.favoriteMasjids or to
        // Common.masjids.
        intent.putExtra("FROM_FAVORITE", favoriteMode);
        AppUtils.launch(requireActivity(), intent, false);
    }

    private class MasjidAdapter extends RecyclerView.Adapter<MasjidAdapter.Row> {
        private final List<MasjidDetails> mosques;

        MasjidAdapter(List<MasjidDetails> mosques) {
            this.mosques = mosques;
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_masjid, parent, false));
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            MasjidDetails mosque = mosques.get(position);
            row.name.setText(mosque.getMosqueName());
            row.address.setText(Common.joinNonEmpty(", ", mosque.getAddressLine1(), mosque.getAddressLine2(), mosque.getCity()));
            row.distance.setText(distanceText(mosque));
            // The position is read at tap time rather than captured at bind time, so a recycled
            // row opens its current item.
            row.itemView.setOnClickListener(view -> openDetails(row.getAdapterPosition()));
            row.report.setOnClickListener(view -> {
                if (listener != null) {
                    listener.reportMasjid(mosque);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mosques.size();
        }

        class Row extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView address;
            final TextView distance;
            final Button report;

            Row(View view) {
                super(view);
                name = view.findViewById(R.id.masjid_name);
                address = view.findViewById(R.id.masjid_address);
                distance = view.findViewById(R.id.masjid_distance);
                report = view.findViewById(R.id.masjid_report);
            }
        }
    }
}
