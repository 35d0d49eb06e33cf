/*
 * Shows a bottom sheet that holds a one-column list backed by a FilterAdapter. onCreateView reads
 * the hosting activity and its application context, inflates fragment_app_menu and builds the
 * adapter with the activity. It then passes onitemClick to the adapter and sets the list's layout
 * manager and adapter. The listener's four callbacks have empty bodies, so taps do nothing unless
 * the public field is replaced before onCreateView runs.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.adapter.FilterAdapter;
import app.carcolor.ActionType;

import app.callback.ItemLongClickListener;

import ru.pridezo.autocolor.R;

public class AppMenuFragment extends BottomSheetDialogFragment {

    public RecyclerView recyclerView;
    public FilterAdapter filterAdapter;
    /**
     * The adapter receives this field once, in onCreateView, so assigning a new listener later
     * does not reach an adapter that already exists.
     */
    public ItemLongClickListener onitemClick = new ItemLongClickListener() {
        @Override
        public void onItemClick(int position) {
        }

        @Override
        public void onItemClick(int itemPosition, View view) {
        }

        @Override
        public void onLongItemClick(int itemPosition, View view) {
        }

        @Override
        public void onItemAction(ActionType actionType, Object value) {
        }
    };

    public Activity mActivity;
    public Context mContext;

    private void AddItem() {
        filterAdapter.getItems().size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // getActivity() is null when the fragment is not attached, and the next line would then
        // throw; this view is only built while it is attached.
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        View view = inflater.inflate(R.layout.fragment_app_menu, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewApp);
        // The adapter gets the activity, not the application context, so it can use the activity's
        // theme.
        filterAdapter = new FilterAdapter(mActivity);
        filterAdapter.setOnItemClickListener(onitemClick);
        AddItem();

        // A GridLayoutManager with a span count of 1 lays the items out as a single vertical
        // column.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
        recyclerView.setAdapter(filterAdapter);

        return view;
    }

    /**
     * Takes no arguments and sets no Bundle, so the fragment has no state to restore.
     */
    public static AppMenuFragment newInstance() {
        return new AppMenuFragment();
    }
}
