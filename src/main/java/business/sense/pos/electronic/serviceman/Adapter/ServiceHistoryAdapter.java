package business.sense.pos.electronic.serviceman.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.model.ServiceHistoryModel;

import java.util.List;

/**
 * Inflates item_accept_order but binds no item data, so every row shows the layout's default
 * content.
 */
public class ServiceHistoryAdapter extends ArrayAdapter<ServiceHistoryModel> {

    Context context;

    public ServiceHistoryAdapter(Context context, int resource, List<ServiceHistoryModel> items) {
        super(context, resource, items);
        this.context = context;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ServiceHistoryModel itemCard = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_accept_order, parent, false);
        }

        return convertView;
    }


}
