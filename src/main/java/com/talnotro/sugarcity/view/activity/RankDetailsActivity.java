/*
 * Shows the details of one Ranks entry passed as the Serializable extra "rankDetail". The update
 * time and both supply counts go through the shared Utils formatters, while the currency and name
 * are set as given. The description gets an invisible two-character prefix, and the toolbar back
 * button finishes the activity.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.headLine.Ranks;

public class RankDetailsActivity extends AppCompatActivity {

    /**
     * The activity context is kept for the Utils.formatCount calls.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_details);
        context = this;
        populateDetails();
    }

    private void populateDetails() {
        initToolbar();
        // The extra is cast and used without a null check, so the launching intent must carry a
        // Ranks under "rankDetail".
        Ranks rankDetail = (Ranks) getIntent().getSerializableExtra("rankDetail");
        TextView updateTime = (TextView) findViewById(R.id.rank_detail_update_time_tv);
        TextView simpleName = (TextView) findViewById(R.id.rank_detail_simpleName_tv);
        TextView cnName = (TextView) findViewById(R.id.rank_detail_cnName_tv);
        TextView maxSupply = (TextView) findViewById(R.id.rank_detail_max_supply_tv);
        TextView supply = (TextView) findViewById(R.id.rank_detail_supply_tv);
        TextView description = (TextView) findViewById(R.id.rank_detail_desc_tv);
        final String tab = "dd";
        updateTime.setText(Utils.formatDateTime(rankDetail.getUpdateTime()));
        simpleName.setText(rankDetail.getCurrency());
        cnName.setText(rankDetail.getName());
        // Both count fields pass false as the third argument, so max supply and supply are
        // formatted the same way.
        maxSupply.setText(Utils.formatCount(context,rankDetail.getMaxSupply(), false));
        supply.setText(Utils.formatCount(context,rankDetail.getSupply(),false));
        // The prefix is drawn transparent so it indents the first line of the description
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tab +rankDetail.getDescribe());
        // The span covers indices 0 to 2, exactly the length of tab, so a different prefix needs a
        // matching end index. INCLUSIVE_EXCLUSIVE means text inserted at the very start would also
        // turn transparent.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        description.setText(spannableStringBuilder);
    }

    private void initToolbar(){
        LinearLayout backBtn = (LinearLayout)findViewById(R.id.toolbar_return_ll);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView)findViewById(R.id.toolbar_title_tv);
        title.setText(R.string.headline_detail_title);
    }
}
