/* Stand-in for the AIHelp support SDK: told whether its init succeeded. */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean success, String message);
}
