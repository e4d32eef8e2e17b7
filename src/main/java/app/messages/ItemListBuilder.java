/*
 * Builder for ItemList: the adders and setIndex copy the instance before changing it, while the
 * getters read the current instance directly without copying.
 */
package app.messages;

import java.util.Collections;
import java.util.List;

public final class ItemListBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements ItemListOwner {
    @Override // app.messages.ItemListOwner
    public final List getItemList() {
        // Wraps the list in an unmodifiable view so callers cannot change the builder's items by
        // going around copyOnWrite.
        return Collections.unmodifiableList(((ItemList) this.instance).getItemList());
    }

    public final void addAllItems(List list) {
        copyOnWrite();
        ItemList.addAllItems((ItemList) this.instance, list);
    }

    public final void addItem(Item item) {
        copyOnWrite();
        ItemList.addItem((ItemList) this.instance, item);
    }

    public final Item getItem(int i) {
        // Reads need no copy because they change nothing.
        return ((ItemList) this.instance).getItem(i);
    }

    public final int getItemCount() {
        return ((ItemList) this.instance).getItemCount();
    }

    public final void setIndex(int i) {
        copyOnWrite();
        ItemList.setIndex((ItemList) this.instance, i);
    }

    public ItemListBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
