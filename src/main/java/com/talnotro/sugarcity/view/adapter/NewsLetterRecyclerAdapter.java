/*
 * Shows a paged list of newsletter entries followed by one foot row whose progress bar signals
 * that more may load. setLetters replaces the data, and appendLetters adds a page, marking the end
 * when a page is empty or holds fewer than ten letters. onBindViewHolder formats each entry's time
 * and splits its content into a title and a body. The foot row reads the shared endReached and
 * footHidden flags.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.headLine.NewsLetter;

import java.util.ArrayList;
import java.util.List;

public class NewsLetterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<NewsLetter> letters = new ArrayList<>();
    /**
     * Becomes 1 once a short or empty page arrives; the foot shows its spinner only while this is
     * 0 and footHidden is 0.
     */
    private int endReached = 0;
    private int footHidden = 0;

    public NewsLetterRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {

        // The extra item is the foot row, which is always last.
        return letters.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsLetterViewHolder) {
            NewsLetterViewHolder vh = (NewsLetterViewHolder) holder;
            if (letters != null && letters.size() > 0) {
                NewsLetter letter = letters.get(position);

                // created_at is multiplied by the long literal 1000L, so the product is computed
                // as a long before Utils.formatDateTime formats it.
                String time = Utils.formatDateTime(letter.getCreated_at() * 1000L);
                vh.timeView.setText(time);

                if (!TextUtils.isEmpty(letter.getContent())) {
                    String content = letter.getContent();
                    // The title lies between the first "|" and the next full-width "】" after it.
                    // Example: "x| Hello】Body" gives start 1 and end 8, so the title " Hello"
                    // loses its one leading space to become "Hello", and the body is "Body". If
                    // there is no "】", end is -1, the title is empty and the body is the whole
                    // content.
                    int start = content.indexOf("|");
                    int end = content.indexOf("】", start + 1);

                    String title = end < 0 ? "" : letter.getContent().substring(start + 1, end);
                    if(title.startsWith(" ")){
                        title = letter.getContent().substring(start + 2, end);
                    }

                    content = letter.getContent().substring(end + 1);

                    // Two placeholder characters are put before the body and painted fully
                    // transparent, so they take up space at its start without showing.
                    SpannableStringBuilder builder = new SpannableStringBuilder("dd" + content);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0x00000000);
                    builder.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    vh.titleView.setText(title);
                    vh.contentView.setText(builder);
                }

            }
        } else if (holder instanceof FootViewHolder) {
            final FootViewHolder vh = (FootViewHolder) holder;
            // With no letters the foot never shows progress.
            if (letters.size() == 0) {
                //hide loading indicator
                vh.progressBar.setVisibility(View.GONE);
            } else {
                if (endReached == 0) {
                    //show loading indicator
                    if (footHidden == 0) {
                        vh.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        vh.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    //hide loading indicator
                    vh.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;

        if (position < letters.size()) {
            type = 0;  //news letter item
        } else {
            type = 1;   //foot view
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            viewHolder = new NewsLetterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_letter_layout, viewGroup, false));
        } else if (viewType == 1) {
            viewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, viewGroup, false));
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Replaces the data but leaves endReached and footHidden unchanged.
     */
    public void setLetters(List<NewsLetter> letters) {
        this.letters.clear();
        if (letters != null && letters.size() > 0) {
            this.letters.addAll(letters);
        }
        notifyDataSetChanged();
    }

    public List<NewsLetter> getLetters() {
        return letters;
    }

    /**
     * A page of ten or more letters keeps loading open; a shorter page, e.g. 7 letters, or a null
     * or empty page sets endReached to 1.
     */
    public void appendLetters(List<NewsLetter> letters) {
        if (letters != null && letters.size() > 0) {
            if (this.letters != null) {
                this.letters.addAll(letters);
                if (letters.size() >= 10) {
                    endReached = 0;
                } else {
                    endReached = 1;
                }
            }
        } else {
            endReached = 1;
        }

        notifyDataSetChanged();
    }

    /**
     * endReached only takes the values 0 and 1, so this refreshes only while loading is still open
     * and never reopens a finished list.
     */
    public void showLoadingFoot() {
        if (endReached != 1) {
            endReached = 0;
            notifyDataSetChanged();
        }
    }

    public void showFootProgress() {
        footHidden = 0;
        notifyDataSetChanged();
    }

    /**
     * Hides the spinner without touching endReached; showFootProgress undoes this.
     */
    public void hideFootProgress() {
        footHidden = 1;
        notifyDataSetChanged();
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);
        }
    }

    public class NewsLetterViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView contentView;
        private TextView titleView;

        public NewsLetterViewHolder(View itemView) {
            super(itemView);


            timeView = (TextView) itemView.findViewById(R.id.news_letter_time);
            contentView = (TextView) itemView.findViewById(R.id.news_letter_content);
            titleView = (TextView) itemView.findViewById(R.id.news_letter_title);


        }
    }
}
