/*
 * Lists fee receipts through RowsAdapter without paging, because no RecyclerView is passed.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.view.View;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.FeesModel;

import java.util.List;

// Fee receipts: number, date and amounts
public class UserAccountFeeAdapter extends RowsAdapter<FeesModel> {

    public UserAccountFeeAdapter(Context context, List<FeesModel> fees) {
        super(context, null, fees, R.layout.row_item);
    }

    @Override
    protected void bind(View row, FeesModel fee) {
        // The receipt number gets a prefix, so the title always has text; the date line hides when
        // the date is null or empty.
        setRow(row, "Receipt " + fee.getReceiptNo(), fee.getDate(),
                "Fee: " + fee.getNewFee() + "   Paid: " + fee.getFeePaid() + "   Balance: " + fee.getBalance(), null);
    }
}
