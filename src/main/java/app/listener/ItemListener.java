package app.listener;

import com.LorriZa.main.app.Model.OrderStatus;

/**
 * Told when an order row is tapped, with the order and its position in the list.
 */
public interface ItemListener {

    void onItemSelected(OrderStatus order, int position);
}
