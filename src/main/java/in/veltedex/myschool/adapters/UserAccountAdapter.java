/*
 * Lists fee heads through RowsAdapter without paging: no RecyclerView is passed, so no scroll
 * listener is added.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.view.View;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.AccountModel;

import java.util.List;

// Fee heads: fee, outstanding fee and when it changed
public class UserAccountAdapter extends RowsAdapter<AccountModel> {

    public UserAccountAdapter(Context context, List<AccountModel> accounts) {
        super(context, null, accounts, R.layout.row_item);
    }

    @Override
    protected void bind(View row, AccountModel account) {
        // Both lines carry a fixed prefix, so they are never empty and always show.
        setRow(row, account.getTitle(), "Fee: " + account.getAccountFee() + "   Outstanding: " + account.getOutStandingFee(),
                "Updated: " + account.getModifiedOn(), null);
    }
}
