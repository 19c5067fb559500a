/* Stand-in for the AIHelp support SDK: told of a link clicked in the support screen. */
package net.aihelp.ui.listener;

public interface OnSpecificUrlClickedCallback {
    void onSpecificUrlClicked(String url);
}
