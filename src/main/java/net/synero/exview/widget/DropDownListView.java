/*
 * Spinner filled with strings through an ArrayAdapter that uses the platform's simple spinner
 * layouts. getSelectString returns the chosen text, or "" when nothing is selected.
 */
package net.synero.exview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * 下拉选择框。setItemsData 给出选项和当前选中的值；当前值不在选项中时放在第一项（如"全部"）。
 */
public class DropDownListView extends Spinner {

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemsData(ArrayList<String> items, String selected) {
		// Copies the list so that inserting the selected value leaves the caller's list unchanged.
		// Example: items [A, B] with selected "All" give [All, A, B] and select row 0; selected
		// "B" keeps [A, B] and selects row 1.
		ArrayList<String> data = new ArrayList<String>(items);
		if (selected != null && !data.contains(selected)) {
			data.add(0, selected);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
		// With a null selection the spinner keeps its default position.
		if (selected != null) {
			setSelection(data.indexOf(selected));
		}
	}

	/**
	 * 当前选中的文字，没有选项时为 ""
	 */
	public String getSelectString() {
		Object item = getSelectedItem();
		return item == null ? "" : item.toString();
	}
}
