/*
 * Binds UserListModel entries to checkbox rows and tracks which user names are selected in the
 * shared list Common.multipleSelectedUser. Each bind redraws the row's check state from that list,
 * then installs a listener that adds or removes the row's name. This lets selection survive
 * scrolling and row recycling. Selection is keyed by name, so two users with the same name share
 * one check state.
 */
package rank.matix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import rank.matix.R;
import rank.matix.model.UserListModel;
import rank.matix.webrtc.Common;

/**
 * Checkbox list of users. Checked names are collected in the shared Common.multipleSelectedUser,
 * which each new adapter starts empty.
 */
public class UserAdapter extends BaseAdapter {

    /**
     * Replaced by the list passed to the constructor; adapter methods read whichever list that is.
     */
    ArrayList<UserListModel> userArrayList = new ArrayList<UserListModel>();
    Context context;
    LayoutInflater inflater;


    @Override
    public int getCount() {
        return userArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return userArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public UserAdapter(Context context, ArrayList<UserListModel> userArrayList) {

        this.context = context;
        this.userArrayList = userArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Common.multipleSelectedUser = new ArrayList<String>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        UserHolder holder;
        // A null convertView means a new row is inflated and its UserHolder is saved in the tag;
        // otherwise the saved holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.single_item, parent, false);
            //grab the holder
            holder = new UserHolder(convertView);
            //initialize the holder with the convertview
            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }
        holder.txtCheckName.setText(userArrayList.get(position).getName());
        // A recycled checkbox shows this row's state; its old listener is taken off first so the
        // row it last showed keeps its selection.
        holder.chkCheckBox.setOnCheckedChangeListener(null);
        // For example, with names ["A", "B"] and "B" selected, row 0 is drawn unchecked and row 1
        // checked.
        holder.chkCheckBox.setChecked(Common.multipleSelectedUser.contains(userArrayList.get(position).getName()));
        holder.chkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking adds the name once; unchecking removes it.
                if (isChecked) {
                    // The toast appears only when a box is checked, not when it is unchecked.
                    Toast.makeText(context, "You selected " + userArrayList.get(position).getName(), Toast.LENGTH_SHORT).show();
                    String str = userArrayList.get(position).getName();
                    // The contains guard keeps each name at most once, so one remove call below is
                    // enough to clear it.
                    if (!Common.multipleSelectedUser.contains(str)) {
                        Common.multipleSelectedUser.add(str);
                    }

                } else {
                    Common.multipleSelectedUser.remove(userArrayList.get(position).getName());
                }
                Log.e("multiple user===", Common.multipleSelectedUser.toString());
            }
        });

        return convertView;
    }

    /**
     * Caches a row's checkbox and name label so findViewById runs once per inflated row.
     */
    private class UserHolder {
        CheckBox chkCheckBox;
        TextView txtCheckName;

        public UserHolder(View v) {
            chkCheckBox = (CheckBox) v.findViewById(R.id.chkCheckBox);
            txtCheckName = (TextView) v.findViewById(R.id.txtCheckName);
        }
    }
}
