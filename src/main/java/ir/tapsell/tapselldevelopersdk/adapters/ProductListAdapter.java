package ir.tapsell.tapselldevelopersdk.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.developer.models.ProductItem;

import java.util.List;

/**
 * The store's rows, one MarketListItem a product.
 */
public class ProductListAdapter extends BaseAdapter {
    private final List<ProductItem> items;
    private final FirstPage context;

    public ProductListAdapter(List<ProductItem> items, FirstPage context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new MarketListItem(items.get(position), context).createView(LayoutInflater.from(context), parent);
    }
}
