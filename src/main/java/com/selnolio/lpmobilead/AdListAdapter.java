/*
 * Feeds a list view with ad entries, packing columnsPerRow items into each row so that one list
 * position can show several cells. getCount turns the item count into a row count, and getView
 * maps each row position back to item indexes. getView inflates cells and styles them from the
 * static AdListView layout and LPStyle settings, then caches their child views in holders stored
 * as the row's tag. When the last row is shown and totalCount exceeds the loaded items, the
 * load-more task is posted once, guarded by loadingMore. A tap reports the flat item index to the
 * click callback and switches clickable off, so later taps are ignored until clickable is set true
 * again.
 */
package com.selnolio.lpmobilead;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolio.lpmobilead.item.DataForm;
import com.selnolio.lpmobilead.item.DataItem;
import com.selnolio.lpmobilead.util.OnCallbackEvn;
import com.selnolio.lpmobilead.util.ResizeViews;
import com.selnolio.lpmobilead.util.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

final class AdListAdapter extends BaseAdapter
{
    private final Context context;
    /**
     * Held by reference, not copied, so items the caller adds to this list are counted by the next
     * getCount and hasMore call.
     */
    private final ArrayList<DataItem> items;
    private final int itemLayoutRes;
    private OnCallbackEvn itemClickCallback;
    /**
     * Posted from getView, not run directly, when the last row is shown and more items remain.
     */
    private Runnable loadMoreTask;
    /**
     * Flat item index of the cell that shows the animated spinner; the default of -1 matches no
     * cell.
     */
    private int selectedIndex = -1;
    /**
     * Number of items available in total, compared with the loaded count to decide whether to
     * request more.
     */
    private int totalCount = 0;
    private String pointKey;
    private String pointUnit;
    /**
     * Gate for item taps: the first handled tap clears it, and this class never sets it back to
     * true.
     */
    public boolean clickable = true;
    /**
     * Set when the load-more task is posted and never cleared inside this class, so only one
     * request is made until it is reset from outside.
     */
    public boolean loadingMore = false;

    private boolean hasMore()
    {
        // Example: a totalCount of 50 with 20 items loaded gives true; once 50 are loaded it gives
        // false, as does any totalCount at or below the item count.
        return this.totalCount > this.getItemCount();
    }

    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public void setItemClickCallback(OnCallbackEvn callback)
    {
        this.itemClickCallback = callback;
    }

    public void setLoadMoreTask(final Runnable loadMoreTask)
    {
        this.loadMoreTask = loadMoreTask;
    }

    public void setPointKey(String pointKey)
    {
        this.pointKey = pointKey;
    }

    public int getTotalCount()
    {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public void setPointUnit(String pointUnit)
    {
        this.pointUnit = pointUnit;
    }

    public DataItem getItemAt(int index)
    {
        // Indexes past the end, such as the empty trailing cells of a last row, give null instead
        // of throwing.
        return this.items.size() > index ? this.items.get(index) : null;
    }

    public String getPointKey()
    {
        return this.pointKey;
    }

    public String getPointUnit()
    {
        return this.pointUnit;
    }

    public int getItemCount()
    {
        return this.items.size();
    }

    public int getCount()
    {
        int columns = AdListView.lPLayout.adList.columnsPerRow;
        int totalSize = this.getItemCount();
        // Row count is the item count divided by the column count, rounded up: 7 items in 3
        // columns give 2 full rows plus 1 partial row, so 3; 6 items give exactly 2; no items give
        // 0.
        return (totalSize / columns) + (totalSize % columns == 0 ? 0 : 1);
    }

    public Object getItem(int position)
    {
        // Treats the position as an item index, not a row index, exactly as getItemAt does.
        return this.getItemAt(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * layoutResource is the layout inflated for every single cell; a multi-column row inflates it
     * once per column.
     */
    public AdListAdapter(Context context, int layoutResource, ArrayList<DataItem> items)
    {
        this.context = context;
        this.items = items;
        this.itemLayoutRes = layoutResource;
    }

    /**
     * Views of one cell in a multi-column row, looked up once at inflation so that binding needs
     * no findViewById calls.
     */
    class ItemHolder
    {
        ImageView thumbnail;
        TextView title;
        TextView desc;
        TextView adType;
        TextView points;
        ImageView spinner;
        View root;
    }

    /**
     * Tag of every row view: columns holds one ItemHolder per cell when a row has several columns,
     * while the direct fields are filled only for single-column rows.
     */
    static class RowHolder
    {
        ArrayList<ItemHolder> columns = new ArrayList<ItemHolder>();
        ImageView thumbnail;
        TextView title;
        TextView desc;
        TextView adType;
        TextView points;
        ImageView spinner;
        View root;
    }

    /**
     * Returned by getView; each call overwrites it with the row it built or recycled, so it holds
     * only the most recent row.
     */
    private View rowView = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // 스크롤 시 자동으로 호출.
        // 다른 부분을 작성할 때도이 메서드를 실행
        // 혹은 리스트뷰를 갱신할 때
        if(position == (this.getCount() - 1) && this.hasMore() && !this.loadingMore) {
            // Setting the flag before posting stops later binds of the same last row from posting
            // again, and posting defers the task until after the current getView call returns.
            this.loadingMore = true;
            new Handler().post(loadMoreTask);
        }
        RowHolder rowHolder;
        int columnCount = AdListView.lPLayout.adList.columnsPerRow;
        // A recycled view without the title id is treated as absent, so a fresh row is inflated
        // instead.
        if(convertView == null || convertView.findViewById(AdListView.lPLayout.adList.adItem.idTitle) == null) {
            convertView = null;
        }
        // A new rounded transformation is created on every call and shared by every thumbnail that
        // this call loads.
        RoundedTransformation roundTransform = new RoundedTransformation(10, 0);
        if(convertView == null){
            rowHolder = new RowHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The first cell is inflated without a parent; with several columns it is added below
            // to the row's LinearLayout, which supplies its layout params.
            convertView = inflater.inflate(itemLayoutRes, null);
            LPLayout.AdList.AdItem adItemLayout = AdListView.lPLayout.adList.adItem;
            // Styling is applied at inflation from LPStyle: background and text settings for the
            // type, title, description and points text, then the divider and the whole item.
            DataForm.setTextView(convertView, adItemLayout.idAdType, LPStyle.AdList.AdItem.AdType.backgroundColor, LPStyle.AdList.AdItem.AdType.background, LPStyle.AdList.AdItem.AdType.textColor, LPStyle.AdList.AdItem.AdType.textSize);
            DataForm.setTextView(convertView, adItemLayout.idTitle, LPStyle.AdList.AdItem.Title.backgroundColor, LPStyle.AdList.AdItem.Title.background, LPStyle.AdList.AdItem.Title.textColor, LPStyle.AdList.AdItem.Title.textSize);
            DataForm.setTextView(convertView, adItemLayout.idDesc, LPStyle.AdList.AdItem.Desc.backgroundColor, LPStyle.AdList.AdItem.Desc.background, LPStyle.AdList.AdItem.Desc.textColor, LPStyle.AdList.AdItem.Desc.textSize);
            DataForm.setTextView(convertView, adItemLayout.idPoints, LPStyle.AdList.AdItem.Points.backgroundColor, LPStyle.AdList.AdItem.Points.background, LPStyle.AdList.AdItem.Points.textColor, LPStyle.AdList.AdItem.Points.textSize);
            DataForm.setView(convertView, adItemLayout.idDividerLine, LPStyle.AdList.dividerBackgroundColor, LPStyle.AdList.dividerBackground);
            DataForm.setView(convertView, LPStyle.AdList.AdItem.backgroundColor, LPStyle.AdList.AdItem.background);
            int dividerHeight = 0;
            // Any divider height other than -100 replaces the inflated one and is added to each
            // cell's height in multi-column rows; with -100 the extra height stays 0.
            if(LPStyle.AdList.dividerHeight != -100) {
                View dividerLine = convertView.findViewById(adItemLayout.idDividerLine);
                if(dividerLine != null) {
                    dividerLine.getLayoutParams().height = LPStyle.AdList.dividerHeight;
                    dividerHeight = LPStyle.AdList.dividerHeight;
                }
            }
            if(columnCount > 1) { // 가로로 쌓기
                this.rowView = new LinearLayout(this.context);
                ((LinearLayout)this.rowView).setOrientation(LinearLayout.HORIZONTAL);
                for(int i = 0; i < columnCount; i++) {
                    // Equal weights make the columns share the row width, and each cell's height
                    // is the item height plus the divider height; for example, 120 plus 2 gives
                    // 122.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (AdListView.lPLayout.adList.adItem.height + dividerHeight));
                    params.weight = 1.0f;
                    ((LinearLayout)this.rowView).addView(convertView, params);
                    ItemHolder itemHolder = new ItemHolder();
                    itemHolder.thumbnail = (ImageView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idThumbnail);
                    itemHolder.title = (TextView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idTitle);
                    itemHolder.desc = (TextView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idDesc);
                    itemHolder.adType = (TextView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idAdType);
                    itemHolder.points = (TextView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idPoints);
                    itemHolder.spinner = (ImageView)convertView.findViewById(R.id.ivspinnerImageView);
                    DataForm.setView(itemHolder.spinner, -100, LPStyle.AdList.spinnerRes);
                    itemHolder.root = convertView;
                    rowHolder.columns.add(itemHolder);
                    // Every cell except the last inflates the view for the next pass, so 3 columns
                    // inflate 2 more views after the first; those later cells are restyled but
                    // keep their inflated divider height, raised only to at least 1 pixel.
                    if((columnCount - 1) > i) {
                        convertView = inflater.inflate(itemLayoutRes, parent, false);
                        adItemLayout = AdListView.lPLayout.adList.adItem;
                        DataForm.setTextView(convertView, adItemLayout.idAdType, LPStyle.AdList.AdItem.AdType.backgroundColor, LPStyle.AdList.AdItem.AdType.background, LPStyle.AdList.AdItem.AdType.textColor, LPStyle.AdList.AdItem.AdType.textSize);
                        DataForm.setTextView(convertView, adItemLayout.idTitle, LPStyle.AdList.AdItem.Title.backgroundColor, LPStyle.AdList.AdItem.Title.background, LPStyle.AdList.AdItem.Title.textColor, LPStyle.AdList.AdItem.Title.textSize);
                        DataForm.setTextView(convertView, adItemLayout.idDesc, LPStyle.AdList.AdItem.Desc.backgroundColor, LPStyle.AdList.AdItem.Desc.background, LPStyle.AdList.AdItem.Desc.textColor, LPStyle.AdList.AdItem.Desc.textSize);
                        DataForm.setTextView(convertView, adItemLayout.idPoints, LPStyle.AdList.AdItem.Points.backgroundColor, LPStyle.AdList.AdItem.Points.background, LPStyle.AdList.AdItem.Points.textColor, LPStyle.AdList.AdItem.Points.textSize);
                        DataForm.setView(convertView, adItemLayout.idDividerLine, LPStyle.AdList.dividerBackgroundColor, LPStyle.AdList.dividerBackground);
                        DataForm.setView(convertView, LPStyle.AdList.AdItem.backgroundColor, LPStyle.AdList.AdItem.background);
                        View dividerLine = convertView.findViewById(adItemLayout.idDividerLine);
                        if (dividerLine != null && dividerLine.getLayoutParams().height < 1) {
                            dividerLine.getLayoutParams().height = 1;
                        }
                    }
                }
                // The row returned by ResizeViews replaces the one just built, and the holder is
                // tagged onto that returned view so that a recycled row gives it back.
                this.rowView = ResizeViews.resizeViews(this.rowView);
                this.rowView.setTag(rowHolder);
            } else {
                // With one column the inflated cell itself is the row; holder views are looked up
                // on the cell as inflated, while the tag goes on the view that ResizeViews
                // returns.
                View rowViews = convertView;
                rowViews = ResizeViews.resizeViews(rowViews);
                rowHolder.thumbnail = (ImageView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idThumbnail);
                rowHolder.title = (TextView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idTitle);
                rowHolder.desc = (TextView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idDesc);
                rowHolder.adType = (TextView)convertView.findViewById(AdListView.lPLayout.adList.adItem.idAdType);
                rowHolder.points = (TextView) convertView.findViewById(AdListView.lPLayout.adList.adItem.idPoints);
                rowHolder.spinner = (ImageView)convertView.findViewById(R.id.ivspinnerImageView);
                DataForm.setView(rowHolder.spinner, -100, LPStyle.AdList.spinnerRes);
                // Here the divider is raised to at least 1 pixel whether or not a height was
                // configured above.
                View dividerLine = convertView.findViewById(adItemLayout.idDividerLine);
                if (dividerLine != null && dividerLine.getLayoutParams().height < 1) {
                    dividerLine.getLayoutParams().height = 1;
                }
                rowHolder.root = convertView;
                this.rowView = rowViews;
                rowViews.setTag(rowHolder);
            }
        } else {
            // A recycled row keeps its holder from the tag, but the text and divider styling is
            // applied again to it.
            LPLayout.AdList.AdItem adItemLayout = AdListView.lPLayout.adList.adItem;
            DataForm.setTextView(convertView, adItemLayout.idAdType, LPStyle.AdList.AdItem.AdType.backgroundColor, LPStyle.AdList.AdItem.AdType.background, LPStyle.AdList.AdItem.AdType.textColor, LPStyle.AdList.AdItem.AdType.textSize);
            DataForm.setTextView(convertView, adItemLayout.idTitle, LPStyle.AdList.AdItem.Title.backgroundColor, LPStyle.AdList.AdItem.Title.background, LPStyle.AdList.AdItem.Title.textColor, LPStyle.AdList.AdItem.Title.textSize);
            DataForm.setTextView(convertView, adItemLayout.idDesc, LPStyle.AdList.AdItem.Desc.backgroundColor, LPStyle.AdList.AdItem.Desc.background, LPStyle.AdList.AdItem.Desc.textColor, LPStyle.AdList.AdItem.Desc.textSize);
            DataForm.setTextView(convertView, adItemLayout.idPoints, LPStyle.AdList.AdItem.Points.backgroundColor, LPStyle.AdList.AdItem.Points.background, LPStyle.AdList.AdItem.Points.textColor, LPStyle.AdList.AdItem.Points.textSize);
            DataForm.setView(convertView, adItemLayout.idDividerLine, LPStyle.AdList.dividerBackgroundColor, LPStyle.AdList.dividerBackground);
            if(LPStyle.AdList.dividerHeight != -100) {
                View dividerLine = convertView.findViewById(adItemLayout.idDividerLine);
                if(dividerLine != null) {
                    dividerLine.getLayoutParams().height = LPStyle.AdList.dividerHeight;
                }
            }
            rowView = convertView;
            rowHolder = (RowHolder)convertView.getTag();
        }
        if(columnCount > 1) {
            for(int i = 0; i < columnCount; i++) {
                // Row positions map to flat item indexes: with 3 columns, row 2 covers items 6, 7
                // and 8; if only 7 items are loaded, indexes 7 and 8 return null and those cells
                // are hidden.
                int idx = (position * columnCount) + i;
                DataItem item = this.getItemAt(idx);
                // Cells without an item are hidden and lose a recycled row's listener.
                rowHolder.columns.get(i).root.setVisibility(item != null ? View.VISIBLE : View.INVISIBLE);
                if(item != null) {
                    // Captured as final for the listener; the callback receives this flat item
                    // index, not the row position.
                    final int index = idx;
                    ItemHolder itemHolder;
                    itemHolder = rowHolder.columns.get(i);
                    itemHolder.title.setText(item.getTitle());
                    itemHolder.desc.setText(item.getDesc());
                    itemHolder.adType.setText(item.getAdTypeName());
                    if(itemHolder.spinner != null) {
                        // Only the selected cell shows and starts its spinner; every other cell
                        // hides it, which also clears a spinner left visible on a recycled row.
                        if(this.selectedIndex == index) {
                            itemHolder.spinner.setVisibility(View.VISIBLE);
                            AnimationDrawable animation = (AnimationDrawable) itemHolder.spinner.getBackground();
                            animation.start();
                        } else {
                            itemHolder.spinner.setVisibility(View.INVISIBLE);
                        }
                    }
                    if(itemHolder.points != null) {
                        // The item builds the point text from the adapter's pointKey and
                        // pointUnit, so changing them affects only rows bound afterwards.
                        itemHolder.points.setText(item.getPointDesc(this.pointKey, this.pointUnit));
                    }
                    // The thumbnail is loaded as a square whose side is the view's layout width;
                    // for example, a width of 150 gives a 150 by 150 image.
                    int size = itemHolder.thumbnail.getLayoutParams().width;
                    // Tagging each request with the context groups every thumbnail load for that
                    // context under one Picasso tag; no_image shows while loading and when loading
                    // fails.
                    Picasso.with(this.context)
                            .load(item.getImageUrl())
                            .error(R.drawable.no_image)
                            .resize(size, size)
                            .centerInside()
                            .tag(this.context)
                            .transform(roundTransform)
                            .placeholder(R.drawable.no_image)
                            .into(itemHolder.thumbnail);
                    // Listeners are only attached while clickable; a row already holding a
                    // listener keeps it even after clickable turns false, so onClick checks it
                    // again.
                    if(this.clickable) {
                        itemHolder.root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!AdListAdapter.this.clickable) return;
                                // Clearing the flag before calling the callback makes every
                                // further tap on any cell return early until clickable is set true
                                // again.
                                AdListAdapter.this.clickable = false;
                                AdListAdapter.this.itemClickCallback.onClickIdx(index);
                            }
                        });
                    }
                } else {
                    rowHolder.columns.get(i).root.setOnClickListener(null);
                }
            }
        } else {
            // Single-column rows hold one item each, so the row position serves as the item index
            // for the callback and for the spinner check.
            final int index = position;
            DataItem item = this.getItemAt(position);
            rowHolder.title.setText(item.getTitle());
            rowHolder.desc.setText(item.getDesc());
            rowHolder.adType.setText(item.getAdTypeName());
            if(rowHolder.points != null) {
                rowHolder.points.setText(item.getPointDesc(this.pointKey, this.pointUnit));
            }
            // Loaded the same way as a multi-column cell: a square of the view's layout width,
            // using the shared rounded transformation.
            int size = rowHolder.thumbnail.getLayoutParams().width;
            Picasso.with(this.context)
                    .load(item.getImageUrl())
                    .error(R.drawable.no_image)
                    .resize(size, size)
                    .centerInside()
                    .tag(this.context)
                    .transform(roundTransform)
                    .placeholder(R.drawable.no_image)
                    .into(rowHolder.thumbnail);
            if (this.clickable) {
                rowHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!AdListAdapter.this.clickable) return;
                        AdListAdapter.this.clickable = false;
                        AdListAdapter.this.itemClickCallback.onClickIdx(index);
                    }
                });
            }
            if(rowHolder.spinner != null) {
                if(this.selectedIndex == position) {
                    rowHolder.spinner.setVisibility(View.VISIBLE);
                    AnimationDrawable animation = (AnimationDrawable) rowHolder.spinner.getBackground();
                    animation.start();
                } else {
                    rowHolder.spinner.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Returns the row built or recycled in this call; for a new multi-column row this is the
        // LinearLayout returned by ResizeViews, not the last inflated cell.
        return rowView;
    }
}
