// Stand-in for the AIHelp SDK's init callback (AIHelp customer-service SDK).
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
