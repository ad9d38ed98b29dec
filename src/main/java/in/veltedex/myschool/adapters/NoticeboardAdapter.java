/*
 * Lists notices through RowsAdapter; a notice that counts as having a link shows its link title as
 * the detail line, and tapping that line opens the link.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.NoticeboardModel;

import java.util.List;

// Notices; one that has a link shows its link title, which opens the link
public class NoticeboardAdapter extends RowsAdapter<NoticeboardModel> {

    public NoticeboardAdapter(List<NoticeboardModel> notices, RecyclerView recyclerView, Context context) {
        super(context, recyclerView, notices, R.layout.row_item);
    }

    @Override
    protected void bind(View row, final NoticeboardModel notice) {
        // Only "1" or "true" in any letter case count as a link; any other value, null included,
        // does not.
        boolean hasLink = "1".equals(notice.getHasLink()) || "true".equalsIgnoreCase(notice.getHasLink());
        setRow(row, notice.getTitle(), notice.getDescription(), hasLink ? notice.getLinkTitle() : null, null);
        // Clearing the listener when there is no link keeps a recycled row from opening an earlier
        // notice's link.
        row.findViewById(R.id.txtDetail).setOnClickListener(!hasLink ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notice.getLink())));
            }
        });
    }
}
