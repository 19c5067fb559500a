/*
 * Stand-in for the AIHelp support SDK's support screen (a support service: not rebuilt). The
 * entrance id is its title and the welcome message its text; a web link in the message, when
 * clicked, goes to the URL-click callback.
 */
package net.aihelp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import net.aihelp.ui.listener.OnSpecificUrlClickedCallback;

public class SupportActivity extends Activity {
    public static final String ENTRANCE_ID = "entrance_id";
    public static final String WELCOME_MESSAGE = "welcome_message";

    /** The support screen that is open, if one is. */
    public static volatile SupportActivity shown;
    public static volatile OnSpecificUrlClickedCallback urlClickedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        setTitle(getIntent().getStringExtra(ENTRANCE_ID));
        String welcome = getIntent().getStringExtra(WELCOME_MESSAGE);
        SpannableString text = new SpannableString(welcome == null ? "" : welcome);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            String url = link.getURL();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (urlClickedCallback != null) {
                        urlClickedCallback.onSpecificUrlClicked(url);
                    }
                }
            }, text.getSpanStart(link), text.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.removeSpan(link);
        }
        TextView message = new TextView(this);
        message.setPadding(32, 32, 32, 32);
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        setContentView(message);
    }

    @Override
    protected void onDestroy() {
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }
}
