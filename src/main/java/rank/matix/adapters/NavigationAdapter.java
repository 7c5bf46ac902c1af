/*
 * Feeds a RecyclerView navigation drawer: position 0 is a header with a profile picture and name,
 * and each later position n shows mNavTitles[n-1]. Item rows get a background colour and icon by
 * matching their title text. Clicking an item closes AppCommonValues.Drawer and then either swaps
 * a fragment into frameFragmentHolder or starts the feedback activity. The context is kept in a
 * static field and cast to DashbordNewDesign on click, so the adapter must be created with that
 * activity.
 */
package rank.matix.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import de.hdodenhof.circleimageview.CircleImageView;

import rank.matix.R;
import rank.matix.activities.DashbordNewDesign;
import rank.matix.activities.SurveyerActivity;
import rank.matix.common.AppCommonValues;
import rank.matix.fragments.MakeDialCallFragment;
import rank.matix.fragments.MakeScheduleCallFragment;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {
    private String mNavTitles[];
    private int mIcons[];
    private String name;
    private String email;
    private int HELLOmATIX;

    /**
     * Static, so it is shared by every instance, and the most recently constructed adapter's
     * context is the one the holders' click handling uses.
     */
    public static Context context;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public NavigationAdapter(String Titles[], Context context, int Icons[], String Name, String Email, int HELLOmATIX) {
        mNavTitles = Titles;
        mIcons = Icons;
        name = Name;
        email = Email;
        NavigationAdapter.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
            ViewHolder vhItem = new ViewHolder(v, viewType);
            return vhItem;
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_navigation_drawer_header, parent, false);
            ViewHolder vhHeader = new ViewHolder(v, viewType);
            return vhHeader;
        }
        // This is reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A Holderid of 1 marks an item row; 0 marks the header.
        if (holder.Holderid == 1) {
            // text shown before this bind decides the row's visibility
            String s = holder.textView.getText().toString();
            // Positions are shifted by one for the header; for example, position 3 shows
            // mNavTitles[2].
            holder.textView.setText(mNavTitles[position - 1]);

            // The colour and icon are chosen by the title text, ignoring case. A title outside
            // these four keeps whatever colour and icon the row already had.
            if (holder.textView.getText().toString().equalsIgnoreCase("Dial Call")) {
                holder.layoutDrawerMenuContent.setBackgroundColor(Color.parseColor("#A3BF37"));
                holder.imageView.setImageResource(R.drawable.icon_dialcall);
            }
            if (holder.textView.getText().toString().equalsIgnoreCase("Schedule Call")) {
                holder.layoutDrawerMenuContent.setBackgroundColor(Color.parseColor("#377AC0"));
                holder.imageView.setImageResource(R.drawable.icon_schedulecall);
            }
            if (holder.textView.getText().toString().equalsIgnoreCase("Send offline file")) {
                holder.layoutDrawerMenuContent.setBackgroundColor(Color.parseColor("#1AAE9E"));
                holder.imageView.setImageResource(R.drawable.icon_offcallfile);
            }
            if (holder.textView.getText().toString().equalsIgnoreCase("Feedback")) {
                holder.layoutDrawerMenuContent.setBackgroundColor(Color.parseColor("#0517C3"));
                holder.imageView.setImageResource(R.drawable.icon_feedback);
            }

            if (s.equalsIgnoreCase("") || s.isEmpty() || s.equalsIgnoreCase("null")) {

                holder.textView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);

            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
            }

        } else {
            // Header binding writes to the static Name and email views, so it affects the header
            // holder created most recently.
            holder.profile.setImageResource(R.drawable.user);
            holder.Name.setText(name);
            holder.email.setText("user@mail.example");
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; for example, 4 titles give 5 rows.
        return mNavTitles.length + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * A single holder class serves both row types. Item rows fill textView, imageView and
     * layoutDrawerMenuContent, while header rows fill Name, email and profile.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layoutDrawerMenuContent;
        int Holderid;
        TextView textView;
        ImageView imageView;
        CircleImageView profile;
        /**
         * These header views are static, so each new header holder overwrites them for all
         * holders.
         */
        public static TextView Name;
        public static TextView email;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            if (ViewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                layoutDrawerMenuContent = (LinearLayout) itemView.findViewById(R.id.layoutDrawerMenuContent);
                Holderid = 1;
                // Only item rows register this listener, so onClick always runs on a holder whose
                // textView is set.
                textView.setOnClickListener(this);
            } else {
                Name = (TextView) itemView.findViewById(R.id.name);
                email = (TextView) itemView.findViewById(R.id.email);
                profile = (CircleImageView) itemView.findViewById(R.id.circleView);
                Holderid = 0;
            }
        }


        @Override
        public void onClick(View v) {

            long pos = getAdapterPosition();
            String userClickedDrawerItem = textView.getText().toString();
            Log.e("item clicked==", userClickedDrawerItem);
            // The drawer is closed before the content changes, so the newly chosen screen is not
            // left behind the open drawer.
            AppCommonValues.Drawer.closeDrawers();
            // This cast requires the static context to be a DashbordNewDesign; any other context
            // throws ClassCastException here.
            FragmentManager fragmentManager = ((DashbordNewDesign) context).getFragmentManager();


            if (userClickedDrawerItem.equalsIgnoreCase("Dial Call")) {
                fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder, new MakeDialCallFragment()).commit();

            }
            if (userClickedDrawerItem.equalsIgnoreCase("Schedule Call")) {

                // "Schedule Call" and "Send offline file" open the same fragment. The visible
                // differences are this flag, false here and true below, and which fragment manager
                // commits the change.
                AppCommonValues.offCallFileSendFarment = false;
                fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder, new MakeScheduleCallFragment()).commit();
                shakeFragment();
            }
            if (userClickedDrawerItem.equalsIgnoreCase("Send offline file")) {

                AppCommonValues.offCallFileSendFarment = true;
                // This entry commits through the shared AppCommonValues.fragmentManager rather
                // than the local manager.
                AppCommonValues.fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder, new MakeScheduleCallFragment()).commit();
                shakeFragment();
            }

            if (userClickedDrawerItem.equalsIgnoreCase("Feedback")) {
                Log.e("feedback", "feedback click");
                Intent surverActivity = new Intent(context, SurveyerActivity.class);
                // notFarmer is set before the survey starts, so SurveyorSuccessfulActivity's Done
                // button later finishes instead of opening the farmer dashboard.
                AppCommonValues.notFarmer = true;
                context.startActivity(surverActivity);
                shakeFragment();
            }

        }

        /**
         * Plays a 300 ms bounce animation on the fragment container to draw attention to the newly
         * shown content.
         */
        void shakeFragment() {
            YoYo.with(Techniques.Bounce)
                    .duration(300)
                    .playOn(((DashbordNewDesign) context).findViewById(R.id.frameFragmentHolder));
        }

    }
}
