/*
 * Renders a ranking table in three parts: adapter position 0 is a header layout, position 1 is a
 * column-title row, and each later position shows one SugarInfo. The item count is the data size
 * plus two, and data index equals position minus two. setData replaces the list and the
 * descendingOrder flag, then rebinds everything. bindRowByType styles each row by its position:
 * the title row with sort icons, the first three ranks with icon badges, and later ranks with a
 * number. Taps on a row's sugar or inviting-chain text go to the OnSizeChangedListener with the
 * tapped view's id and the row position.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.sugarinfo.SugarInfo;
import com.talnotro.sugarcity.view.RecycleView.OnSizeChangedListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class RankInfoRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Holds the ranking data, which setData copies in. Position p shows element p - 2.
     */
    private List<SugarInfo> sugarInfos = new ArrayList<SugarInfo>();
    private OnSizeChangedListener rankClickListener;
    /**
     * Chooses which sort icon is highlighted in the title row. True highlights the sugar-value
     * column and false the inviting-chain column.
     */
    private boolean descendingOrder;

    public RankInfoRecyleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The two extra items are the header and the title row. With no data the count is 2, so
        // the header and title row still appear.
        return sugarInfos.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankItemViewHolder) {
            RankItemViewHolder rankItemViewHolder = (RankItemViewHolder)holder;
            // The position is stored before the empty check, so a click reports the correct row
            // even when nothing else was bound.
            rankItemViewHolder.position = position;

            // With an empty list, the title row at position 1 also returns here and skips
            // bindRowByType, so it keeps its plain inflated appearance.
            if ((sugarInfos == null) || (sugarInfos.size() <= 0)) return;

            bindRowByType(position, rankItemViewHolder);
            // Only positions 2 and up have a data element. Position 1 is the title row, styled
            // only by bindRowByType.
            if(position > 1) {
                try {
                    SugarInfo rank = sugarInfos.get(position - 2);
                    rankItemViewHolder.nickNameText.setText(rank.getNickName());
                    BigDecimal temp = new BigDecimal(rank.getSugarMagicValue());
                    // Values are rounded half-up to three decimals, and toPlainString avoids
                    // exponent notation. For example, 1.23456 becomes "1.235" and 2 becomes
                    // "2.000".
                    String sugarValue = temp.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
                    rankItemViewHolder.sugarText.setText(sugarValue);
                    temp = new BigDecimal(rank.getInvitingChain());
                    String chainValue = temp.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
                    rankItemViewHolder.invitingChainText.setText(chainValue);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void setOnRankClickListener(OnSizeChangedListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    /**
     * The list is copied, so null or empty input leaves only the header and title row. The order
     * flag is stored before the rebind so the title row picks it up.
     */
    public void setData(List<SugarInfo> rankList,boolean descendingOrder) {
         this.sugarInfos.clear();
        if(null != rankList && rankList.size()>0) this.sugarInfos.addAll(rankList);
        this.descendingOrder = descendingOrder;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The title row has its own type 2, so it never shares recycled holders with the data
        // rows of type 1.
        return position == 0 ? 0 : (position == 1 ? 2 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType){
            // Title rows and data rows share one layout. bindRowByType turns a type-2 holder into
            // the title row.
            case 1:
            case 2:
                holder = new RankItemViewHolder(inflater.inflate(R.layout.rank_list_item, viewGroup, false));
                break;
            case 0:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.rank_head_layout, viewGroup, false));
                break;
            default:
                // getItemViewType only ever returns 0, 1 or 2, so this branch is reached only if a
                // new type is added without a matching case here.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * Used for both the title row and the data rows. Its fields are package-visible so
     * bindRowByType can restyle them.
     */
    public class RankItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public int position;
        RelativeLayout layout;
        ImageView rankIcon;
        TextView rankText;
        TextView nickNameText;
        TextView sugarText;
        ImageView sugarOrderIcon;
        TextView invitingChainText;
        ImageView inviteOrderIcon;
        View dividerView;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            this.layout = (RelativeLayout)itemView.findViewById(R.id.rank_list_layout);
            this.rankIcon = (ImageView)itemView.findViewById(R.id.rank_icon);
            this.rankText = (TextView)itemView.findViewById(R.id.rank_text);
            this.nickNameText = (TextView)itemView.findViewById(R.id.nick_name);
            this.sugarText = (TextView)itemView.findViewById(R.id.sugar_txt);
            // Only the sugar and inviting-chain columns are clickable, not the whole row. This
            // lets the title row act as sort buttons.
            this.sugarText.setOnClickListener(this);
            this.sugarOrderIcon = (ImageView)itemView.findViewById(R.id.sugar_order);
            this.invitingChainText = (TextView)itemView.findViewById(R.id.guo_raido);
            this.invitingChainText.setOnClickListener(this);
            this.inviteOrderIcon = (ImageView)itemView.findViewById(R.id.invite_order);
            this.dividerView = (View)itemView.findViewById(R.id.rank_divider);
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view's id (the sugar or inviting-chain text) so the listener can
            // tell which column was hit, along with the position from the last bind.
            rankClickListener.onSizeChanged(v.getId(),position);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    /**
     * Position 1 becomes the title row. Positions 2, 3 and 4 show rank icons 1 to 3. Every later
     * position shows its rank as text: position 5 shows "4" and position 12 shows "11". The data
     * cases do not reset the height, nick-name visibility, divider or text styling that the title
     * case changes.
     */
    private void bindRowByType(int position, RankItemViewHolder holder) {
        switch (position){
            case 1:
                // This changes the existing layout params in place to 40 dp, converted to pixels
                // by DensityUtil.
                holder.layout.getLayoutParams().height = DensityUtil.dip2px(40);
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.rank_title_bg_color));
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.nickNameText.setVisibility(View.GONE);
                holder.rankText.setText(context.getResources().getString(R.string.home_rank_title));
                holder.rankText.setTextColor(context.getResources().getColor(R.color.rank_title_color));
                // TextView.setTextSize(float) takes scaled pixels (sp), so the title texts are
                // 12.6 sp.
                holder.rankText.setTextSize(12.6f);
                holder.sugarText.setText(context.getResources().getString(R.string.rank_magic_title));
                holder.sugarText.setTextColor(context.getResources().getColor(R.color.rank_title_color));
                holder.sugarText.setTextSize(12.6f);
                holder.invitingChainText.setText(context.getResources().getString(R.string.rank_invite_sugar_title));
                holder.invitingChainText.setTextColor(context.getResources().getColor(R.color.rank_title_color));
                holder.invitingChainText.setTextSize(12.6f);
                holder.dividerView.setVisibility(View.GONE);
                holder.sugarOrderIcon.setVisibility(View.VISIBLE);
                holder.inviteOrderIcon.setVisibility(View.VISIBLE);
                // In descending mode the sugar-value sort icon is selected and the inviting-chain
                // icon is normal. Otherwise the two are reversed.
                if(descendingOrder){
                    holder.sugarOrderIcon.setImageResource(R.drawable.order_selected);
                    holder.inviteOrderIcon.setImageResource(R.drawable.order_normal);
                } else {
                    holder.sugarOrderIcon.setImageResource(R.drawable.order_normal);
                    holder.inviteOrderIcon.setImageResource(R.drawable.order_selected);
                }
                break;
            case 2:
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setImageResource(R.drawable.rank_icon1);
                // INVISIBLE, not GONE, keeps the space the sort icons take, matching the layout of
                // the title row, where they are visible.
                holder.sugarOrderIcon.setVisibility(View.INVISIBLE);
                holder.inviteOrderIcon.setVisibility(View.INVISIBLE);
                break;
            case 3:
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setImageResource(R.drawable.rank_icon2);
                holder.sugarOrderIcon.setVisibility(View.INVISIBLE);
                holder.inviteOrderIcon.setVisibility(View.INVISIBLE);
                break;
            case 4:
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setImageResource(R.drawable.rank_icon3);
                holder.sugarOrderIcon.setVisibility(View.INVISIBLE);
                holder.inviteOrderIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(position - 1+"");
                holder.sugarOrderIcon.setVisibility(View.INVISIBLE);
                holder.inviteOrderIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
