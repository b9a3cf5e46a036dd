/*
 * Connects InfoFragment's view fields to its inflated layout. bind looks up each view id in source
 * through the ButterKnife Finder, casts the view to the field's type and stores it on the target.
 * unbind clears the same seven fields. bind must run after the layout exists and before the
 * fragment uses any of these fields.
 */
package com.dorderix.app.fragments.files;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

public class InfoFragment$$ViewBinder<T extends InfoFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup is required, so a layout that lacks one of these ids makes the Finder fail, and
     * the quoted field description names the missing field. castView then converts the found view
     * to the field's declared type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.lvInfo = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.info_list_view, "field 'lvInfo'"), R.id.info_list_view, "field 'lvInfo'");
        target.ivExpandMap = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivExpandMap, "field 'ivExpandMap'"), R.id.ivExpandMap, "field 'ivExpandMap'");
        target.ivLogoUpperMask = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivUpperMask, "field 'ivLogoUpperMask'"), R.id.ivUpperMask, "field 'ivLogoUpperMask'");
        target.rlExpandMapContainer = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.rlExpandMapContainer, "field 'rlExpandMapContainer'"), R.id.rlExpandMapContainer, "field 'rlExpandMapContainer'");
        target.rlGetDirections = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.rlGetDirections, "field 'rlGetDirections'"), R.id.rlGetDirections, "field 'rlGetDirections'");
        target.ivGetDirections = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivGetDirections, "field 'ivGetDirections'"), R.id.ivGetDirections, "field 'ivGetDirections'");
        target.tvGetDirections = (TextViewPlus) finder.castView((View) finder.findRequiredView(source, R.id.tvGetDirections, "field 'tvGetDirections'"), R.id.tvGetDirections, "field 'tvGetDirections'");
    }

    /**
     * Setting the fields to null drops the fragment's references to the old view tree, so code
     * must not use them again until bind runs.
     */
    @Override
    public void unbind(T target) {
        target.lvInfo = null;
        target.ivExpandMap = null;
        target.ivLogoUpperMask = null;
        target.rlExpandMapContainer = null;
        target.rlGetDirections = null;
        target.ivGetDirections = null;
        target.tvGetDirections = null;
    }
}
