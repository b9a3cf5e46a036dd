/*
 * Lists tree files and folders as rows, with no header and an optional powered-by footer. Each row
 * shows the item's title and a tinted icon, chosen by whether icons are on and whether the item is
 * a file with a download URL. Tapping a row hands its position and item to the RowBinder. The
 * adapter holds its own copy of the list, which setFiles replaces, and reads the event's main
 * color once at construction.
 */
package com.dorderix.app.adapters.lists;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.base.SectionedAdapter;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

public class FilesRVAdapter extends SectionedAdapter {
	/**
	 * Decides both hasFooter and whether createFooterViewHolder builds a footer.
	 */
	private boolean showPoweredBy;
	
	/**
	 * A copy of the caller's list, so later changes to the caller's list do not reach the rows.
	 */
	private List<TreeFile> files;
	private final RowBinder listener;
    private final View.OnClickListener footerClickListener;
    private final int mainColor;
    private boolean showIcons;
    /**
     * Sum of the unconstrained measured heights of row views created while icons are shown; it
     * grows once per created holder, not once per bound row.
     */
    private int totalHeight;

    /**
     * Passes no footer click listener, so a shown footer does not react to taps.
     */
    public FilesRVAdapter(List<TreeFile> files,
            boolean showIcons,
            RowBinder binder,
            boolean showPoweredBy) {
        this(files, showIcons, binder, null, showPoweredBy);
    }

    /**
     * Icons are off and, through the next constructor, the powered-by footer is shown.
     */
    public FilesRVAdapter(List<TreeFile> files, RowBinder binder, View.OnClickListener footerClickListener) {
        this(files, false, binder, footerClickListener);
    }
    
    /**
     * This form always shows the powered-by footer.
     */
    public FilesRVAdapter(List<TreeFile> files,
    		boolean showIcons,
    		RowBinder binder,
    		View.OnClickListener footerClickListener) {
        this(files,
                showIcons,
                binder,
                footerClickListener,
                true);
    }
    
    public FilesRVAdapter(List<TreeFile> files,
    		boolean showIcons,
    		RowBinder binder,
    		View.OnClickListener footerClickListener,
    		boolean showPoweredBy) {
    	
    	this.showPoweredBy = showPoweredBy;
    	this.showIcons = showIcons;
    	
        this.files = new ArrayList<TreeFile>(files);
        // The main color is read once, so a later change in EventManager does not reach this
        // adapter.
        mainColor = EventManager.getInstance().getMainColor();
        this.listener = binder;
        this.footerClickListener = footerClickListener;
    }
    
    @Override
    public boolean hasHeader()
    {
    	return false;
    }
    
    @Override
    public boolean hasFooter()
    {
    	return showPoweredBy;
    }
    
    @Override
    public int getRowCount()
    {
    	return files == null ? 0 : files.size();
    }
    
    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int i)
    {
    	return null;    // no header for this view
    }
    
    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup, int i)
    {
        final PoweredByViewHolder footerViewHolder;
    	
    	if (showPoweredBy)
    	{
	        View view = LayoutInflater.from(viewGroup.getContext())
	                .inflate(R.layout.view_powered_by, viewGroup, false);
	        footerViewHolder = new PoweredByViewHolder(view);
    	}
    	else
    		footerViewHolder = null;
    	
    	return footerViewHolder;
    }
    
    @Override
    public RecyclerView.ViewHolder createRowViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_info, viewGroup, false);
        if (showIcons) {
            // Measuring with both specs 0, which is unspecified, gives the row's natural height
            // before it is attached.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        return new InfoViewHolder(view);
    }
    
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
    	// no header for this view
    }
    
    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        PoweredByViewHolder footerViewHolder = (PoweredByViewHolder) viewHolder;

        // The footer image gets the click listener only when one was given; the holder check
        // covers a missing footer.
        if (footerViewHolder != null && footerClickListener != null) {
            footerViewHolder.itemView.findViewById(R.id.powered_by_ImageView)
                    .setOnClickListener(footerClickListener);
        }
    }
    
    @Override
    public void bindRowViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        InfoViewHolder holder = (InfoViewHolder) viewHolder;

        final int position = i;
        final TreeFile treeFile = files.get(i);

        holder.textViewTitle.setText(treeFile.getTitle());

        // A row counts as a file only if it is a leaf with a non-empty URL, so a leaf with an
        // empty URL is shown as a folder.
        boolean isFile = treeFile.isLeaf() && treeFile.getFileUrl() != null && !treeFile.getFileUrl().isEmpty();

        // With icons shown, folders are tinted grey and files take the main color
        int iconResId = showIcons
                ? isFile
                    ? R.drawable.icn_file
                    : R.drawable.icn_folder
                : R.drawable.ic_info;

        // Example: with icons on, a folder gets the grey color and a file gets the main color;
        // with icons off, every row uses the info icon in the main color.
        int iconColor = showIcons && !isFile
                ? DordeRix.getAppContext().getResources().getColor(R.color.emb_grey_strong)
                : mainColor;

        holder.ivInfo.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(iconResId, iconColor));

        // The listener captures the position at bind time and reports that index when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.bind(position, treeFile);
                }
            }
        });
    }
    
    /**
     * Replaces the rows with a copy of the given list and redraws everything.
     */
    public void setFiles(List<TreeFile> files)
    {
        this.files = new ArrayList<TreeFile>(files);
        notifyDataSetChanged();
    }

    /**
     * Row holder whose icon and title are bound by ButterKnife in the constructor.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder
    {
		View itemView;
    	
    	@Bind(R.id.ivHeaderLogo) ImageView ivInfo;
    	@Bind(R.id.emb_text_view) TextView textViewTitle;
    	
    	public InfoViewHolder(View itemView) {
    		super(itemView);
    		this.itemView = itemView;
    		ButterKnife.bind(this, itemView);
    	}
    }

    /**
     * Footer holder that only keeps its root view, where bindFooterViewHolder looks up the
     * powered-by image.
     */
    static class PoweredByViewHolder extends RecyclerView.ViewHolder
    {
    	View itemView;
    	
    	public PoweredByViewHolder(View itemView)
    	{
    		super(itemView);
    		
    		this.itemView = itemView;
    	}
    }
}
