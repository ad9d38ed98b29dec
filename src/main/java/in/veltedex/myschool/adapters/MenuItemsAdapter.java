/*
 * Shows Home's menu buttons in a RecyclerView through RowsAdapter. Each button model is bound into
 * row_menu_button instead of row_item, so this adapter sets its own views rather than using
 * setRow.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.MenuItemButtons;

import java.util.List;

// Home's menu buttons: image tinted with its colour, name and counter
public class MenuItemsAdapter extends RowsAdapter<MenuItemButtons> {

    public MenuItemsAdapter(Context context, RecyclerView recyclerView, List<MenuItemButtons> buttons) {
        super(context, recyclerView, buttons, R.layout.row_menu_button);
    }

    @Override
    protected void bind(View row, MenuItemButtons button) {
        ImageView image = (ImageView) row.findViewById(R.id.imgMenuButton);
        image.setImageResource(button.getImage());
        // The button holds a colour resource id, which ContextCompat resolves to a colour before
        // it tints the icon.
        image.setColorFilter(ContextCompat.getColor(context, button.getImageTintColor()));
        ((TextView) row.findViewById(R.id.txtMenuButton)).setText(button.getButtonName());
        ((TextView) row.findViewById(R.id.txtMenuCounter)).setText(button.getCounter());
    }
}
