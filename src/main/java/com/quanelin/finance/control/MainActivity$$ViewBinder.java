/*
 * Wires eight views of a MainActivity layout into its fields and releases them again. bind looks
 * up each required view by resource id under source and casts it to the declared field type.
 * unbind clears the same eight fields.
 */
package com.quanelin.finance.control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import finance.yeecolor.com.mobile.R;

/**
 * The type bound on T lets the binder write MainActivity's package-private fields directly.
 */
public class MainActivity$$ViewBinder<T extends com.quanelin.finance.control.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the layout lacks this id, so
    // binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.radios, "field 'group'");
    // castView's result type comes from the target field, so the view under R.id.radios must be a
    // RadioGroup or the cast fails.
    target.group = finder.castView(view, R.id.radios, "field 'group'");
    view = finder.findRequiredView(source, R.id.Allfragment, "field 'allfrag'");
    target.allfrag = finder.castView(view, R.id.Allfragment, "field 'allfrag'");
    view = finder.findRequiredView(source, R.id.foot_school, "field 'radio_schools'");
    target.radio_schools = finder.castView(view, R.id.foot_school, "field 'radio_schools'");
    view = finder.findRequiredView(source, R.id.foot_read, "field 'radio_read'");
    target.radio_read = finder.castView(view, R.id.foot_read, "field 'radio_read'");
    view = finder.findRequiredView(source, R.id.foot_play, "field 'radio_play'");
    target.radio_play = finder.castView(view, R.id.foot_play, "field 'radio_play'");
    view = finder.findRequiredView(source, R.id.foot_my, "field 'radio_my'");
    target.radio_my = finder.castView(view, R.id.foot_my, "field 'radio_my'");
    view = finder.findRequiredView(source, R.id.foot_combo, "field 'radio_combo'");
    target.radio_combo = finder.castView(view, R.id.foot_combo, "field 'radio_combo'");
    view = finder.findRequiredView(source, R.id.foot_tast, "field 'radio_tast'");
    target.radio_tast = finder.castView(view, R.id.foot_tast, "field 'radio_tast'");
  }

  /**
   * Each field set in bind is set to null here, so the activity no longer holds views of a
   * discarded layout.
   */
  @Override public void unbind(T target) {
    target.group = null;
    target.allfrag = null;
    target.radio_schools = null;
    target.radio_read = null;
    target.radio_play = null;
    target.radio_my = null;
    target.radio_combo = null;
    target.radio_tast = null;
  }
}
