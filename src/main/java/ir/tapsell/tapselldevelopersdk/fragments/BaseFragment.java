/*
 * A fragment that inflates the shared "list_page" layout, with its "list" view and "noitem"
 * placeholder, and keeps a productData field for subclasses.
 */
package ir.tapsell.tapselldevelopersdk.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.tapselldevelopersdk.developer.models.ProductListResponse;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * A page with a "list" and its empty text "noitem".
 */
public class BaseFragment extends Fragment {
  /**
   * Nothing in this class assigns or reads it.
   */
  protected ProductListResponse productData;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "list_page"), container, false);
  }
}
