/*
 * Lists plain user names, each shown as the text of a checkbox. Clicking a checkbox shows a toast
 * with its name and new checked state. Rows are recycled through a ViewHolder kept in the view's
 * tag. The adapter stores no selection list, so the checked state lives only in the checkbox
 * views.
 */
package rank.matix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import rank.matix.R;

public class UserAdapetrForSchedule extends BaseAdapter {

    Context context;
    List<String> allUserNameList;

    public UserAdapetrForSchedule(Context context,
                                  List<String> allUserNameList) {


        this.context = context;
        this.allUserNameList = allUserNameList;
        Log.e("aaaaaaaaaaaa", allUserNameList.toString());

    }

    @Override
    public int getCount() {

        // One row per name; an empty list gives an empty view.
        return allUserNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A single field that each getView call overwrites; it is only meaningful inside the call that
     * set it.
     */
    private ViewHolder holder;

    private class ViewHolder {
        TextView code;
        CheckBox name;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {


        holder = null;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters from the row's root element are
            // not applied.
            convertView = vi.inflate(R.layout.single_item_schedule_user, null);

            holder = new ViewHolder();
            holder.code = (TextView) convertView.findViewById(R.id.txtCheckName);
            holder.name = (CheckBox) convertView.findViewById(R.id.chkCheckBox);
            convertView.setTag(holder);

            // Attached once per inflated view. The toast reads the checkbox text at click time, so
            // a recycled row reports the name it currently shows.
            holder.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;

                    Toast.makeText(context, "Clicked on Checkbox: " + cb.getText() + " is " + cb.isChecked(), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is the checkbox's text, which the click toast reads back.
        holder.name.setText(allUserNameList.get(position));

        return convertView;

    }

}
