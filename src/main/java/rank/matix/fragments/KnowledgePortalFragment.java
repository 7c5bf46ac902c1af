/*
 * Shows one level of a folder tree as a list and drills into subfolders by stacking new instances
 * of itself. The arguments carry the level's items as a JSON array string under "KNOWLEDGE" and a
 * breadcrumb under "PATH". Each item is parsed with Gson into a Child for display, while the raw
 * JSONArray is kept so a folder tap can pull out its nested "child" array. A folder tap builds a
 * new fragment with that array and an extended path, then replaces the layoutFileFolderParent
 * content and adds it to the back stack so Back returns to the parent level. A file tap opens
 * DocumentShowActivity with the item's URL.
 */
package rank.matix.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rank.matix.R;
import rank.matix.activities.DocumentShowActivity;
import rank.matix.model.Child;

public class KnowledgePortalFragment extends Fragment {

    RecyclerView rvData;
    JSONArray jsonArray;
    ArrayList<Child> childArrayList;
    String responseBody;
    private String fileUrl;
    private TextView tvFolderCaption;
    private View viewDivider;
    /**
     * An empty path means the top level: no caption is shown and child paths start without a
     * separator.
     */
    private String folderPath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_knowledge_portal, container, false);

        rvData = (RecyclerView) rootView.findViewById(R.id.rvData);
        tvFolderCaption = (TextView) rootView.findViewById(R.id.tvFolderCaption);
        viewDivider = rootView.findViewById(R.id.viewDivider);

        childArrayList = new ArrayList<>();

        Gson gson = new Gson();
        responseBody = getArguments().getString("KNOWLEDGE");
        // getArguments() must be non-null and hold both keys, because folderPath is dereferenced
        // just below.
        folderPath = getArguments().getString("PATH");

        if (!folderPath.equals("")) {
            tvFolderCaption.setText(folderPath);
            tvFolderCaption.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
            // Lets a long breadcrumb scroll inside the caption view.
            tvFolderCaption.setMovementMethod(new ScrollingMovementMethod());
        }

        try {
            jsonArray = new JSONArray(responseBody);

            // childArrayList is filled in the same order as jsonArray, so one list position
            // indexes both; onFolderClick relies on that.
            for (int i = 0; i < jsonArray.length(); i++) {

                Child myChild = gson.fromJson(jsonArray.getJSONObject(i).toString(), Child.class);
                childArrayList.add(myChild);
            }

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvData.setLayoutManager(layoutManager);
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            rvData.addItemDecoration(itemDecoration);

            KnowledgePortalAdapter portalAdapter = new KnowledgePortalAdapter();
            portalAdapter.notifyDataSetChanged();

            rvData.setAdapter(portalAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void onFolderClick(int position) {
        try {
            JSONObject myJsonObject = jsonArray.getJSONObject(position);
            // An item without a "child" key does nothing when tapped; a folder whose child array
            // is empty still opens an empty level.
            if (myJsonObject.has("child")) {

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                KnowledgePortalFragment fragKP = new KnowledgePortalFragment();
                Bundle bundle = new Bundle();
                bundle.putString("KNOWLEDGE", myJsonObject.getJSONArray("child").toString());

                // Example: at path "Docs", tapping "Forms" gives "Docs > Forms"; at the top level
                // it gives just "Forms".
                if (!folderPath.equals(""))
                    bundle.putString("PATH", folderPath + " > " + childArrayList.get(position).getCaption());
                else
                    bundle.putString("PATH", childArrayList.get(position).getCaption());

                fragKP.setArguments(bundle);

                // Using this fragment's own manager, the new level replaces
                // layoutFileFolderParent, and the back stack entry lets Back pop to the parent
                // level.
                fragmentTransaction.replace(R.id.layoutFileFolderParent, fragKP, "PORTALDATA");
                fragmentTransaction.addToBackStack("PORTALDATA");
                fragmentTransaction.commit();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class KnowledgePortalAdapter extends RecyclerView.Adapter<KnowledgePortalAdapter.KViewHolder> {

        @Override
        public KViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_knowledge_portal, parent, false);

            KViewHolder kViewHolder = new KViewHolder(v);
            return kViewHolder;
        }

        @Override
        public void onBindViewHolder(KViewHolder holder, final int position) {


            // Type matching ignores case; a row that is neither "Folder" nor "File" keeps the
            // views' visibility from its last bind. A recycled holder may have shown the other
            // type, so each branch also hides the other type's views.
            if (childArrayList.get(position).getFileOrFolder().equalsIgnoreCase("Folder")) {

                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.cvFile.setVisibility(View.GONE);
                holder.tvHeader.setText(childArrayList.get(position).getCaption());

                // The remote image is loaded only when the URL contains jpg, jpeg or png anywhere
                // in it, and the image view is then sized to 200 by 200 pixels; otherwise the
                // default folder icon is set.
                if (childArrayList.get(position).getFolderImageUrl().contains("jpg") || childArrayList.get(position).getFolderImageUrl().contains("jpeg") || childArrayList.get(position).getFolderImageUrl().contains("png")) {
                    Picasso.with(getActivity()).load(childArrayList.get(position).getFolderImageUrl()).fit().centerCrop()
                            .placeholder(R.drawable.folder_icon)
                            .into(holder.folderImage);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
                    holder.folderImage.setLayoutParams(layoutParams);
                } else {
                    holder.folderImage.setImageResource(R.drawable.folder_icon);
                }
            } else if (childArrayList.get(position).getFileOrFolder().equalsIgnoreCase("File")) {

                holder.cvFile.setVisibility(View.VISIBLE);
                holder.linearLayout.setVisibility(View.GONE);
                holder.txtCaption.setText(childArrayList.get(position).getCaption());
                fileUrl = childArrayList.get(position).getFileUrl();
            }

            // Listeners are reattached on every bind with the captured position, so a recycled
            // holder never keeps an old item's handler; the folder listener is set even on file
            // rows, where the folder layout is hidden.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFolderClick(position);
                }
            });

            // initialize listeners.
            holder.cvFile.setTag(position);
            // The URL is read from the list at tap time rather than from fileUrl.
            holder.cvFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), DocumentShowActivity.class);
                    i.putExtra("DOCUMENT", childArrayList.get(position).getFileUrl());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per parsed item; zero items gives an empty list.
            return childArrayList.size();
        }

        /**
         * Caches each inflated row's views once; every row holds both a folder layout and a file
         * layout, and binding shows one of them.
         */
        class KViewHolder extends RecyclerView.ViewHolder {
            ImageView folderImage, imgCaptionDowload;
            TextView tvHeader, txtCaption;
            LinearLayout linearLayout, cvFile;

            public KViewHolder(View itemView) {
                super(itemView);
                tvHeader = (TextView) itemView.findViewById(R.id.tvHeader);
                folderImage = (ImageView) itemView.findViewById(R.id.folderImage);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.layout_folder);
                cvFile = (LinearLayout) itemView.findViewById(R.id.cvFile);
                txtCaption = (TextView) itemView.findViewById(R.id.txtCaption);
                imgCaptionDowload = (ImageView) itemView.findViewById(R.id.imgCaptionDownload);
            }
        }

    }
}
