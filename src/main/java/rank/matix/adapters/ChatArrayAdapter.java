package rank.matix.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import rank.matix.R;

/**
 * Chat rows of the conference. Each row shows sender and time above the text, on the left or the
 * right side as the message's isLeft flag says.
 */
public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

    public ChatArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.leftchat, parent, false);
        }
        ChatMessage chatMessage = getItem(position);
        LinearLayout singleMessageContainer = (LinearLayout) convertView.findViewById(R.id.singleMessageContainer);
        singleMessageContainer.setGravity(chatMessage.isLeft ? Gravity.LEFT : Gravity.RIGHT);
        ((TextView) convertView.findViewById(R.id.txtChatSender)).setText(chatMessage.name + "  " + chatMessage.date);
        ((TextView) convertView.findViewById(R.id.txtChatMessage)).setText(chatMessage.message);
        return convertView;
    }
}
