/*
 * Generic callback that receives a clicked list item and its position.
 */
package software.mitaza.caralarm.listeners;

public interface OnListItemClickListener<T> {

    void onItemClick(T object , int position);
}
