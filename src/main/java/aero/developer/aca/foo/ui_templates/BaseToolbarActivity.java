package aero.developer.aca.foo.ui_templates;

import aero.developer.aca.foo.utils.LoadingDialogHelper;

/**
 * A toolbar screen that can also close the loading popup it has open before it shows another
 * dialog or leaves for another screen.
 */
public abstract class BaseToolbarActivity extends ToolbarActivity {

    protected void dismissPopups() {
        LoadingDialogHelper.dismiss();
    }

    /**
     * Hides the keyboard and closes the popup before a tap starts an action.
     */
    protected void prepareForAction() {
        hideKeyboard();
        dismissPopups();
    }
}
