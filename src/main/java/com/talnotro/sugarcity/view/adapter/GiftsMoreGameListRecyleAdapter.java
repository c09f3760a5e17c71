/*
 * Shows a list of apps as rows in a RecyclerView, followed by one extra footer row that holds a
 * progress bar. Callers fill it through setApps, addApps, appendApps or refreshApps; each updates
 * the shared app list and the footer state, then redraws everything. getItemViewType splits
 * positions into app rows and the footer, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Binding an app row also builds a download task for that app and
 * attaches it to the row's install button. A row tap is passed to the registered listener with
 * that row's position.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import ape.datacollect.action.DownloadAction;
import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.CustomAppList;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;

import java.util.List;

public class GiftsMoreGameListRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	// 是否显示底部View
	private int footerState = FOOTER_SHOW;
	// 显示
	public final static int FOOTER_SHOW = 0;
	// 隐藏
	public final static int FOOTER_HIDDEN = 1;
	
    private Context context;

    /**
     * Rows live in this list, which is reset and refilled in place rather than replaced, so
     * getApps keeps returning the same object the adapter reads from.
     */
    private CustomAppList apps = new CustomAppList();


    public GiftsMoreGameListRecyleAdapter(Context context) {
    	this.context = context;
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	RecyclerView.ViewHolder vh;
    	// View type 1 comes from getItemViewType for positions inside the list and 2 marks the
    	// trailing footer; any other value throws.
    	if (viewType == 1) {
    		View v = LayoutInflater.from(context).inflate(R.layout.homelist_app_item, parent, false);
    		vh = new AppItemViewHolder(v);
    	} else if (viewType == 2) {
    		View v =  LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, parent, false);
    		vh = new LoadingViewHolder(v);
    	} else {
    		throw new RuntimeException("there is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
    	}
    	return vh;
    	
    }
    
    // 替换View的内容，被LayoutManager所调用
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	if (holder instanceof AppItemViewHolder) {
    		AppItemViewHolder viewHolder = (AppItemViewHolder)holder;
    		// The position is saved on the holder so a later tap can report which row was clicked.
    		viewHolder.position = position;
    		
    		if (apps != null && apps.size() > 0) {
    			App app = apps.get(position);
                // The app is tagged with the discover source before its download task is built
                // from it.
                app.setViewType(DownloadAction.Src.SRC_DISCOVER);

                // A fresh builder is made on every bind, so a recycled install button is rebound
                // to the download task of the app now shown.
                TaskBuilder taskBuilder = new TaskBuilder(context);
                taskBuilder.buildDownloadTask(app);
                taskBuilder.bindCircleView(viewHolder.installButton);

    			String imageUrl = app.getIconDownloadPath();
                if (imageUrl != null) {
                    String path = app.getIconDownloadPath();
                    if (path != null) {
                        Uri uri = Uri.parse(path);
                        viewHolder.iconView.setImageURI(uri);
                    } else {
                        viewHolder.iconView.setImageURI("");
                    }
                } else {
                    // With no icon URL the image is cleared and the placeholder removed, so a
                    // recycled row does not keep the previous app's icon.
                    viewHolder.iconView.setImageURI("");
                    viewHolder.iconView.getHierarchy().setPlaceholderImage((android.graphics.drawable.Drawable) null);
                }
                
                viewHolder.nameView.setText(app.getName());
                // In a French locale the thousands commas become spaces, e.g. "1,234,567" shows as
                // "1 234 567"; a null count there shows empty text.
                if(!Utils.isFrenchLocale(context))
                    viewHolder.downloadCountView.setText(app.getDownloadCount());
                else {
                	if (app.getDownloadCount() != null) {
                		viewHolder.downloadCountView.setText(app.getDownloadCount().replace(",", " "));
                	} else {
                		viewHolder.downloadCountView.setText("");
                	}
                }
                
                String packageSize = app.getPackageSize();
                String isTrial = app.getIsGoogleObtain();
                // The size shows when a size string exists or the flag is anything but "1"; the
                // Google icon replaces it only when the size is null or empty and the flag equals
                // "1". For example, size "" with flag "1" shows the icon, while size "" with flag
                // "0" shows an empty size.
                if ((packageSize != null && packageSize.length() > 0) || isTrial == null || !isTrial.equals("1")) {
                	viewHolder.sizeView.setVisibility(View.VISIBLE);
                	viewHolder.googleIcon.setVisibility(View.GONE);
                	try {
                		// A null or non-numeric size makes Double.valueOf throw, and the catch
                		// turns that into empty text.
                		viewHolder.sizeView.setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
                	} catch (Exception e) {
                		viewHolder.sizeView.setText("");
                	}
                	
                } else {
                	viewHolder.sizeView.setVisibility(View.GONE);
                	viewHolder.googleIcon.setVisibility(View.VISIBLE);
                }
                
                

    		}
    		
    	} else if (holder instanceof LoadingViewHolder) {
    		LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
    		// With no apps, the progress bar visibility is left as the layout or the last bind set
    		// it.
    		if (apps.size() != 0) {
    			if (footerState == FOOTER_SHOW) {
    				loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
    			} else {
    				loadingViewHolder.progressBar.setVisibility(View.GONE);
    			}
    		}
    	}
    }
    
    public void setOnItemClickListener(OnImageBindListener itemClickListener) {
    	this.itemClickListener = itemClickListener;
    }
    
    public void setApps(List<App> apps) {
    	// Replaces all rows but leaves footerState as it was.
    	this.apps.reset();
    	if (apps != null && apps.size() > 0) {
    		this.apps.addApps(apps);
    	}
    	this.notifyDataSetChanged();
    }
    
    public void addApps(List<App> apps, boolean isSucess) {
    	if (isSucess) {
    		if (apps != null && apps.size() > 0) {
        		this.apps.addApps(apps);
        	}
    	}
    	// The footer is hidden whether or not the load succeeded, so a failed load still stops the
    	// spinner.
    	footerState = FOOTER_HIDDEN;
    	this.notifyDataSetChanged();
    }

    // 返回数据集中的数据项数
    @Override
    public int getItemCount() {
        // One more than the app count for the footer, so an empty list still yields a single
        // footer row.
        return apps.size() + 1;
    }
    
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    
    // 2: 底部加载View, 1: 应用项
    @Override
    public int getItemViewType(int position) {
    	 // The position equal to apps.size(), e.g. 10 with ten apps, is the footer.
    	 if (position >= apps.size()) {
             return 2;
    	 } else {
    		 return 1;
    	 }
    }
    

    class AppItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView iconView;
        TextView nameView;
        TextView downloadCountView;
        RatingBar ratingBar;  // 现在没有用
        TextView sizeView;
        ImageView googleIcon;
        DownloadCircleView installButton;
        public int position;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            this.iconView = (SimpleDraweeView)itemView.findViewById(R.id.iv_appicon);
            this.nameView = (TextView)itemView.findViewById(R.id.tv_appname);
            this.downloadCountView = (TextView)itemView.findViewById(R.id.iv_downloadtimes);
            this.ratingBar = (RatingBar)itemView.findViewById(R.id.app_rating);
            this.sizeView = (TextView) itemView.findViewById(R.id.tv_appsize);
            this.googleIcon = (ImageView) itemView.findViewById(R.id.iv_gp);
            this.installButton =  (DownloadCircleView) itemView.findViewById(R.id.install_btn);
            
            
            itemView.setOnClickListener(this);
        }
        
        @Override
		public void onClick(View v) {
        	// Reports the position stored at the last bind. itemClickListener must be set before
        	// any row is tapped, because it is called directly.
        	itemClickListener.onBindImage(iconView, position);
		}
    }
    
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
    	public ProgressBar progressBar;
    	
    	public LoadingViewHolder(View view) {
      		  super(view);
      		  progressBar = (ProgressBar)view.findViewById(R.id.load_progress);
      	}
    }
    
    public OnImageBindListener itemClickListener;

	public List<App> getApps() {
		// Returns the live list, so edits made through it change the rows without a redraw until a
		// notify call.
		return apps;
	}
    
	public void refreshApps(List<App> apps) {
		this.apps.reset();
    	if (apps != null && apps.size() > 0) {
    		this.apps.addApps(apps);
    	}
    	// Unlike setApps, a refresh also hides the footer.
    	footerState = FOOTER_HIDDEN;
    	this.notifyDataSetChanged();
	}
	
	public void showFooter() {
		// Once hidden, the footer stays hidden here; only appendApps turns it back on.
		if (footerState != FOOTER_HIDDEN) {
			footerState = FOOTER_SHOW;
			this.notifyDataSetChanged();
		}
	}
	
	public void appendApps(List<App> apps) {
		if (apps != null && apps.size() > 0) {
    		this.apps.addApps(apps);
    	}
		// Appending expects that more pages may follow, so the spinner is shown again.
		footerState = FOOTER_SHOW;
    	this.notifyDataSetChanged();
	}
	
	public void hideFooter() {
		footerState = FOOTER_HIDDEN;
		this.notifyDataSetChanged();
	}
}
