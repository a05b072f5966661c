/*
 * Shows the hosting FirstPage activity's available product items in a list, or a no-items message
 * once loading has finished with nothing to show. onCreateView reads the product data from the
 * activity and attaches a ProductListAdapter to the list view when that data exists. It keeps the
 * adapter so other code can reach it through getProductAdapter.
 */
package ir.tapsell.tapselldevelopersdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.adapters.ProductListAdapter;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * Displays the list of items
 *
 */
public class ProductListFragment extends BaseFragment {

    private ProductListAdapter productAdapter;

    /**
     * product adapter
     *
     * @return the adapter of the product list
     */
    public ProductListAdapter getProductAdapter() {
        // Stays null until onCreateView has run with non-null product data, so callers must check
        // it before use.
        return productAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // product data held by the hosting activity
        productData = ((FirstPage) getActivity()).getProductData();

        // The list stays visible while loading is unfinished, even with no data yet. The empty
        // message appears only when loading has finished and the data is null or has zero items.
        // For example, null data with loading unfinished enters this branch but attaches no
        // adapter.
        if ((productData != null && productData.getAvailableProductItems().size() != 0) || !((FirstPage) getActivity()).loadingFinished) {
            if (productData != null) {
                ListView lv = (ListView) view.findViewById(ResourceUtils.getResourceId(
                        getActivity(), "id", "list"));
                // With both pause flags false, image loading continues during both scroll and
                // fling.
                lv.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                        .getInstance(), false, false));
                productAdapter = new ProductListAdapter(productData
                        .getAvailableProductItems(), (FirstPage) getActivity());
                lv.setAdapter(productAdapter);
            }

        } else {
            ListView lv = (ListView) view.findViewById(ResourceUtils.getResourceId(
                    getActivity(), "id", "list"));
            lv.setVisibility(View.GONE);

            TextView text = (TextView) view.findViewById(ResourceUtils.getResourceId(
                    getActivity(), "id", "noitem"));
            text.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
