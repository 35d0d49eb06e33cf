/*
 * Shows one paint colour from the parcelled ColorItem: its swatch, code, years, model and name,
 * plus share, comment and favourite actions. It also runs a Firebase comment thread stored under a
 * path built from the item's brand and colour name. Comments are read once on demand and passed
 * through CommentViewModel, whose list LiveData fills the RecyclerView adapter. New comments
 * arrive through the view model's comment LiveData and are pushed to the database, and deletion is
 * offered by swipe. Each successful write or delete triggers a fresh read, so the list always
 * reflects the database after a change.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import app.adapter.CommentAdapter;
import app.carcolor.AppPreferences;
import app.carcolor.ScreenUtils;
import app.carcolor.SwipeButtonHelper;
import app.catalog.mvp.CatalogPresenterImpl;
import app.dialog.BaseListFragment;
import app.dialog.ColorDetailsCommentListener;
import app.dialog.CommentDialogFragment;
import app.dialog.QuestionDialogFragment;
import app.model.ColorItem;
import app.model.Comment;
import app.ui.viewmodel.CommentViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pridezo.autocolor.R;
import ru.ralvadex.libcontentfragment.FullScreenActivity;

public class ColorDetailsFragment extends BaseListFragment {
    /**
     * Read from the arguments in onCreateView and used by every action and Firebase path
     * afterwards; favourite toggling mutates it in place.
     */
    public ColorItem item;
    public ImageView favoriteImageView;
    public CommentViewModel colorDetailsViewModel;
    public RecyclerView commentRecyclerView;
    public CommentAdapter commentAdapter;
    public Button showCommentsButton;
    public TextView textViewComment;
    /**
     * Base size before the user's preference replaces it in onCreateView; titles use it plus 6 and
     * content plus 2.
     */
    public int fontSize = 13;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are expected to come from newInstance; a fragment built any other way has no
        // bundle and fails here.
        Bundle args = getArguments();
        item = args.getParcelable("COLOR_ITEM");
        countryLanguage = args.getString("COUNTRY_LANGUAGE");
        disable_ads = args.getBoolean("DISABLE_ADS", false);
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
        settings = new AppPreferences(mActivity);
        fontSize = settings.getFontSize();

        // Scoped to this fragment, so the comment list and the pending comment live as long as the
        // fragment and not just its view.
        colorDetailsViewModel = new ViewModelProvider(this).get(CommentViewModel.class);
        View view = inflater.inflate(R.layout.fragment_colordetails, container, false);
        presenter = new CatalogPresenterImpl(mActivity, this);
        ImageView imageView = view.findViewById(R.id.imageImageView);
        TextView tvMarka = view.findViewById(R.id.manufactureTextView);
        TextView textViewNameColor = view.findViewById(R.id.textViewNameColor);
        FrameLayout metallicFrameLayout = view.findViewById(R.id.metallicFrameLayout);
        // setAction reads item, so item must already be assigned above.
        setAction(view);
        textViewNameColor.setText(item.getNameColor());
        tvMarka.setText(item.getAutoBarnd());
        setHasOptionsMenu(true);
        // Tapping the swatch opens it full screen with the colour name as title and the same image
        // source string.
        imageView.setOnClickListener(v -> startActivity(FullScreenActivity.newIntent(getActivity(), item.getNameColor(), item.getColorImg())));

        metallicFrameLayout.setVisibility(item.isMetallic() == 1 ? View.VISIBLE : View.INVISIBLE);

        LinearLayout linearColorCode = view.findViewById(R.id.linearColorCode);
        LinearLayout linearYears = view.findViewById(R.id.linearYears);
        LinearLayout linearSubItems = view.findViewById(R.id.linearSubItems);
        LinearLayout modellLinearLayout = view.findViewById(R.id.modellLinearLayout);


        LinearLayout comentLinearLayout = view.findViewById(R.id.comentLinearLayout);
        // The image string picks its source. Any "http..." prefix, in any case, is loaded by
        // Glide. A name ending in "png" is read from assets. Anything not starting with "#" gets a
        // placeholder icon. A "#" value such as "#C0C0C0" becomes a flat ColorDrawable.
        // Color.parseColor throws IllegalArgumentException if the "#" value is not a valid colour.
        if (item.getColorImg().toLowerCase().startsWith("http")) {
            Glide.with(mActivity).load(item.getColorImg()).into(imageView);
        } else {
            if (item.getColorImg().endsWith("png")) {
                Drawable drawable = ScreenUtils.loadImageFromAsset(mActivity, item.getColorImg());
                imageView.setImageDrawable(drawable);
            } else if (!item.getColorImg().startsWith("#"))
                imageView.setImageResource(R.drawable.ic_close);
            else {
                Drawable colorDrawable = new ColorDrawable(Color.parseColor(item.getColorImg()));
                imageView.setImageDrawable(colorDrawable);
            }
        }


        TextView textView;
        TextView textContent;
        textView = titleTextView();
        textView.setText(getResources().getString(R.string.paintcode));
        linearColorCode.addView(textView);

        textContent = contentTextView();
        // Each row shows "----" in place of an empty field so the layout never shows a blank
        // value.
        textContent.setText(item.getColorCode().isEmpty() ? "----" : item.getColorCode());
        linearColorCode.addView(textContent);


        textView = titleTextView();
        textView.setText(getResources().getString(R.string.title_years));
        linearYears.addView(textView);

        textContent = contentTextView();
        textContent.setText(item.getAutoYear().isEmpty() ? "----" : item.getAutoYear());
        linearYears.addView(textContent);

        textView = titleTextView();
        textView.setText(getResources().getString(R.string.app_title));
        linearSubItems.addView(textView);

        textContent = contentTextView();
        textContent.setText(item.getNameAutoColor().isEmpty() ? "----" : item.getNameAutoColor());
        linearSubItems.addView(textContent);


        textView = titleTextView();
        textView.setText(getResources().getString(R.string.title_autoModel));
        modellLinearLayout.addView(textView);

        textContent = contentTextView();
        textContent.setText(item.getAutoModel().isEmpty() ? "----" : item.getAutoModel());
        modellLinearLayout.addView(textContent);


        textView = titleTextView();
        textView.setText(getResources().getString(R.string.menu_add_comments));
        comentLinearLayout.addView(textView);

        textViewComment = contentTextView();
        // When the DISABLE_ADS flag is false the stored comment text is shown under the comment
        // title; otherwise only the title is added.
        if (!disable_ads) {
            textViewComment.setText(item.getComment());
            comentLinearLayout.addView(textViewComment);
        }
        // Every Comment posted to the view model is written to Firebase, and that write then
        // reloads the list.
        colorDetailsViewModel.getCommentModel().observe(getViewLifecycleOwner(), (Comment comment) -> submitCommentToFirebase(comment));
        // commentAdapter and commentRecyclerView are assigned further down; LiveData delivers
        // values only once the view lifecycle is started, after onCreateView returns, so both are
        // set by the time this runs. The adapter is attached on the first delivery only.
        colorDetailsViewModel.getListCommentMutableLiveData().observe(getViewLifecycleOwner(), listCommentModel -> {
            commentAdapter.itemsAddAll(listCommentModel);

            if (commentRecyclerView.getAdapter() == null)
                commentRecyclerView.setAdapter(commentAdapter);

        });
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        commentRecyclerView = view.findViewById(R.id.commentRecyclerView);
        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setLayoutManager(linearLayoutManager);
        commentAdapter = new CommentAdapter(mActivity);
        // The delete icon is rasterised once and reused by every swipe button.
        Bitmap downIcon = getBitmapFromVectorDrawable(getContext(), R.drawable.ic_delete);
        SwipeButtonHelper swipeButtonHelper = new SwipeButtonHelper(mActivity, commentRecyclerView) {
            @Override
            public void instantiateUnderlayButton(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<UnderlayButton> underlayButtons) {
                // Only the author of a comment may delete it
                underlayButtons.add(new UnderlayButton("Delete", downIcon, Color.parseColor("#FF3C30"), position -> {
                    FirebaseUser usera = FirebaseAuth.getInstance().getCurrentUser();
                    Comment comModel = commentAdapter.getItem(position);
                    // Deletion is allowed only when a user is signed in and the comment's uid
                    // matches theirs; otherwise a failure toast is shown and nothing is removed.
                    if (usera != null && comModel.getUid().equals(usera.getUid())) {
                        deleteCommentsFromFirebase(comModel.getKey());
                    } else
                        Toast.makeText(mActivity, "Failed!", Toast.LENGTH_LONG).show();
                }));
            }
        };

        showCommentsButton = view.findViewById(R.id.showCommentsButton);
        showCommentsButton.setOnClickListener(v -> {
            loadCommentsFromFirebase();
        });

        // Mirrors the comment-text rule above: when the flag is false the load button is hidden.
        // Otherwise the button stays visible until a load succeeds.
        if (!disable_ads)
            showCommentsButton.setVisibility(View.GONE);
        return view;

    }

    private TextView titleTextView(){
        TextView textView = new TextView(getActivity());
        // The size is set after the text appearance so the user's font preference wins over the
        // style's size. For example, fontSize 13 gives 19 sp titles.
        textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
        textView.setTextSize(fontSize+6);
        return textView;
    }

    private TextView contentTextView(){
        TextView textView = new TextView(getActivity());
        // Content text is 2 sp larger than the preference, for example 15 sp for the default 13.
        textView.setTextSize(fontSize+2);
        return textView;
    }

    /**
     * The key is the push id stored on the Comment by loadCommentsFromFirebase. Nothing is removed
     * until the user confirms in the question dialog.
     */
    private void deleteCommentsFromFirebase(final String key) {

        questionForRemoveComments().setOnAddingListener(() -> {
            showProgress(true);
            // Same path rule as loading and submitting. Brand "Ford" and colour "Red/Black" give
            // comments/Ford/Red_Black; replacing "/" keeps the colour name one child level deep
            // instead of splitting it.
            DatabaseReference commentsRef = FirebaseDatabase.getInstance().getReference("comments").child(item.getAutoBarnd() + "/" + item.getNameColor().replace("/", "_"));
            commentsRef
                    .child(key)
                    .removeValue()
                    .addOnCompleteListener(task -> {

                        if (task.isSuccessful()) {
                            Toast.makeText(mActivity, "Successful!", Toast.LENGTH_LONG).show();
                            // Reload after success so the deleted comment disappears from the
                            // list.
                            loadCommentsFromFirebase();
                        }
                        // The task is already complete here, so a failure listener added now fires
                        // at once if the removal failed.
                        task.addOnFailureListener(e -> Toast.makeText(mActivity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show());
                        showProgress(false);
                    });
        });


    }

    /**
     * Shows the confirmation dialog immediately and returns it so the caller can attach the
     * confirm callback.
     */
    private QuestionDialogFragment questionForRemoveComments() {
        QuestionDialogFragment alertDialog = QuestionDialogFragment.newInstance(getString(R.string.remove_comment));
        alertDialog.show(getChildFragmentManager(), "missiles");
        return alertDialog;
    }


    /**
     * Draws the drawable onto an ARGB_8888 bitmap of its intrinsic width and height. This turns a
     * vector resource into the Bitmap the swipe button needs.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A one-time read: later database changes are not pushed to the list, so callers reload after
     * each write or delete.
     */
    private void loadCommentsFromFirebase() {
        showProgress(true);
        // Built fresh on every load, so each delivery to the view model is a complete snapshot of
        // up to 100 comments.
        final List<Object> commentModelList = new ArrayList<Object>();


        DatabaseReference commentsRef = FirebaseDatabase.getInstance().getReference("comments").child(item.getAutoBarnd() + "/" + item.getNameColor().replace("/", "_"));

        // Latest 100 comments, shown newest first
        Query query = commentsRef.orderByChild("commentTimeStamp").limitToLast(100);
        // onCancelled shows the database error and clears the progress indicator.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(mActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                showProgress(false);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Children arrive in ascending timestamp order from the query. Each comment keeps
                // its push key so a later swipe can delete it.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Comment commentModel = child.getValue(Comment.class);

                    commentModel.setKey(child.getKey());
                    commentModelList.add(commentModel);
                }
                // Reversing the ascending result puts the newest comment first. With timestamps
                // 10, 20, 30 the list becomes 30, 20, 10.
                Collections.reverse(commentModelList);
                colorDetailsViewModel.setListCommentMutableLiveData(commentModelList);
                showProgress(false);
                // Once comments are loaded the button is no longer needed.
                showCommentsButton.setVisibility(View.GONE);
            }
        });

    }

    /**
     * push() creates a new unique child key, so repeated submissions never overwrite each other.
     */
    private void submitCommentToFirebase(Comment comment) {
        showProgress(true);
        DatabaseReference commentsRef = FirebaseDatabase.getInstance().getReference("comments").child(item.getAutoBarnd() + "/" + item.getNameColor().replace("/", "_"));
        commentsRef
                .push()
                .setValue(comment)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Toast.makeText(mActivity, "Successful!", Toast.LENGTH_LONG).show();
                        loadCommentsFromFirebase();
                    }
                    // Same pattern as deletion: a failure on the completed task is reported
                    // immediately through its message.
                    task.addOnFailureListener(e -> Toast.makeText(mActivity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show());
                    showProgress(false);
                });
    }


    /**
     * Fills the three action views, share, comment and favourite. Each one reuses the same inner
     * actionImageView and actionTextView ids.
     */
    private void setAction(View view) {

        //share

        View actionShare = view.findViewById(R.id.actionShare);
        // Sends the plain-text summary from getShareText through the system chooser.
        actionShare.setOnClickListener(v -> {
            String shareBody = getShareText();

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_title));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.select_apps)));
        });
        ImageView likeImg = actionShare.findViewById(R.id.actionImageView);
        likeImg.setImageResource(R.drawable.ic_share);
        TextView titleText = actionShare.findViewById(R.id.actionTextView);
        titleText.setText(R.string.menu_share);

        //comment
        View actionComment = view.findViewById(R.id.actionComment);
        actionComment.setOnClickListener(v -> {
                // The dialog is prefilled with the item's stored comment unless the flag is set,
                // in which case it starts empty.
                CommentDialogFragment alertDialog = CommentDialogFragment.newInstance(disable_ads ? "" : item.getComment());
                alertDialog.show(getChildFragmentManager(), "comment");
                alertDialog.setOnAddingListener(new ColorDetailsCommentListener(ColorDetailsFragment.this));
        });
        likeImg = actionComment.findViewById(R.id.actionImageView);
        likeImg.setImageResource(R.drawable.ic_border_color);
        titleText = actionComment.findViewById(R.id.actionTextView);
        titleText.setText(R.string.menu_add_comments);
        //favorites
        View actionFavorite = view.findViewById(R.id.actionFavorite);
        actionFavorite.setOnClickListener(v -> {
            // Flips between 1 and 0. The change is persisted through the presenter, a toast is
            // shown only when the item is added, and the icon always follows the new state.
            item.setFavorite(item.getFavorite() == 1 ? 0 : 1);
            presenter.updateColorItem(item);
            if (item.getFavorite() == 1)
                Toast.makeText(mActivity, mActivity.getString(R.string.added_to_favorite_list), Toast.LENGTH_LONG).show();
            favoriteImageView.setImageResource(item.getFavorite() == 1 ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);

        });

        // Assigned here, after the click listener is set but before any click can happen, so the
        // listener can always update it.
        favoriteImageView = actionFavorite.findViewById(R.id.actionImageView);
        favoriteImageView.setImageResource(item.getFavorite() == 1 ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
        titleText = actionFavorite.findViewById(R.id.actionTextView);
        titleText.setText(R.string.menu_favorite_title);


    }

    /**
     * Builds text such as "Ford", a blank line, "Color - Red", "Paint code - PR", an optional name
     * line, and a store link. Line labels come from string resources. The name line is skipped
     * when getNameAutoColor is empty.
     */
    private String getShareText() {

        StringBuilder detail = new StringBuilder();

        String manufacture = item.getAutoBarnd() + "\n\n";
        detail.append(manufacture);

        detail.append(getString(R.string.color)).append(" - ").append(item.getNameColor()).append("\n");

        detail.append(getString(R.string.paintcode)).append(" - ").append(item.getColorCode()).append("\n");

        if (item.getNameAutoColor().length() > 0)
            detail.append(getString(R.string.app_title)).append(" - ").append(item.getNameAutoColor()).append("\n");

        // The store link is built from this app's package name.
        detail.append("\n\n").append("https://play.google.com/store/apps/details?id=").append(mContext.getPackageName());

        return detail.toString();
    }

    /**
     * Returns the {@code colorItem} details fragment, ready to show.
     */
    public static ColorDetailsFragment newInstance(ColorItem colorItem, String countryLanguage, boolean disable) {

        ColorDetailsFragment fragment = new ColorDetailsFragment();
        fragment.setArguments(newInstanceBundle(colorItem, countryLanguage, disable));
        return fragment;
    }

    /**
     * Exposed separately so the same arguments can be built without creating the fragment.
     */
    public static Bundle newInstanceBundle(ColorItem colorItem, String countryLanguage, boolean disable) {

        Bundle args = new Bundle();
        args.putParcelable("COLOR_ITEM", colorItem);
        args.putString("COUNTRY_LANGUAGE", countryLanguage);
        args.putBoolean("DISABLE_ADS", disable);
        return args;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Same share flow as the share action button.
        if (item.getItemId() == R.id.action_share) {
            String shareBody = getShareText();

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_title));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.select_apps)));
        }
        // The options menu is rebuilt after every item selection, not only after share.
        getActivity().invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);

    }

    /**
     * The list callbacks inherited from the base class are left empty here, so any call to them
     * does nothing on this details screen.
     */
    @Override
    public void setupGridLayoutManager(int spanCount) {

    }

    @Override
    public void setDataList(List<Object> brands) {

    }

    @Override
    public void setData(Object item) {

    }

    @Override
    public void insertAdsInItems() {

    }

    @Override
    public void closeBanner() {

    }

    @Override
    public void addItemFromDB(String language) {

    }

    @Override
    public void setLanguage(String s) {

    }

    @Override
    public void setConfiguration(Configuration newConfig) {

    }

    @Override
    public void searchItem(String category, String changeText) {

    }

    @Override
    public void isComplete() {

    }
}
