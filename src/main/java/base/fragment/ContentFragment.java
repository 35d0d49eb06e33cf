/*
 * Inflates one text page, setting the title from the "title" argument and choosing the privacy
 * policy text or the about text from the "stamp" argument.
 */
package base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.pridezo.autocolor.R;

/**
 * One content page: the page named by the "title" argument, its text chosen by the "stamp"
 * argument (500 About, 499 privacy policy).
 */
public class ContentFragment extends Fragment {

    public static final long STAMP_ABOUT = 500;
    public static final long STAMP_PRIVACY_POLICY = 499;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        Bundle args = getArguments();
        // getLong gives 0 for a missing key, and any stamp other than 499, including 0, shows the
        // about text.
        long stamp = args.getLong("stamp");
        ((TextView) view.findViewById(R.id.contentTitleTextView)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.contentTextView)).setText(
                stamp == STAMP_PRIVACY_POLICY ? R.string.privacy_policy_text : R.string.about_text);
        return view;
    }
}
