/*
 * Static wrappers that set a SupportMenuItem's content description or tooltip text and return the
 * MenuItem that the setter returns; null text is passed straight to the item.
 */
package menu.compat;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemHelper {

    @NonNull
    public static MenuItem setItemContentDescription(
            SupportMenuItem item, @Nullable CharSequence contentDescription) {
        return item.setContentDescription(contentDescription);
    }

    @NonNull
    public static MenuItem setItemTooltip(
            SupportMenuItem item, @Nullable CharSequence tooltipText) {

        return item.setTooltipText(tooltipText);
    }
}
