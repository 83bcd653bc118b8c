/*
 * Builds a font picker from every font in the assets fonts folder plus every file in a given
 * directory, loading all of them as Typefaces once, when the adapter is constructed. Two parallel
 * lists, names and typefaces, stay paired by index; rows are counted by the typeface list, and
 * each row shows the same sample string in its own typeface. Until a row is tapped, the checked
 * row is the one whose file name equals the name passed in. After a tap, the tapped position is
 * checked instead and all rows are rebound.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class BEICM_RecyclerStyle_Adapter extends RecyclerView.Adapter<BEICM_RecyclerStyle_Adapter.StyleViewHolder> {

    private String Currentfontstylename;
    private String TAG = "RecyclerStyle_adapter";
    private Context context;
    private ArrayList<String> fontstylename = new ArrayList<>();
    private ArrayList<Typeface> fontstyle = new ArrayList<>();
    /**
     * -1 means no row has been tapped yet, so bind falls back to matching Currentfontstylename.
     */
    private int selectedposition = -1;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    private String fontpath;

    public BEICM_RecyclerStyle_Adapter(Context context, String fontspath, String currentfontstylename) {
        this.context = context;
        this.fontpath = fontspath;
        Currentfontstylename = currentfontstylename;
        getallfontstyle();
    }

    @NonNull
    @Override
    public BEICM_RecyclerStyle_Adapter.StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.textstyle_item_view, parent, false);
        return new StyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BEICM_RecyclerStyle_Adapter.StyleViewHolder holder, final int position) {
        if (selectedposition != -1) {
            if (selectedposition == position) {
                holder.fontbackground.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.checked.setVisibility(View.VISIBLE);
            } else {
                holder.checked.setVisibility(View.GONE);
            }
        } else {
            BEICM_Utils.log("MYFONTESS", "font  " + Currentfontstylename + "   fontname   " + fontstylename.get(position) + "   fontsss   " + fontstyle.get(position));
            if (Currentfontstylename != null) {
                // Matches on the full file name as listed, e.g. "abc.ttf", so the name given to
                // the constructor must include the extension to match.
                if (Currentfontstylename.equals(fontstylename.get(position))) {
                    holder.fontbackground.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
            } else {
                holder.checked.setVisibility(View.GONE);
            }
        }
        holder.textstyleitem.setTypeface(fontstyle.get(position));
        holder.textstyleitem.setText(context.getResources().getString(R.string.regular));
        holder.fontbackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection only changes when a listener is set; the position used is the one
                // captured at bind time.
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemClick(fontstyle.get(position), fontstylename.get(position));
                    selectedposition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        BEICM_Utils.log(TAG, "Number of count:" + fontstyle.size());
        return fontstyle.size();
    }

    private void getallfontstyle() {
        AssetManager am = context.getAssets();
        try {
            String[] fonts = am.list("fonts");
            // If listing fails, fontstylename keeps its empty initial list and only directory
            // fonts are loaded.
            fontstylename = new ArrayList<>(Arrays.asList(fonts));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asset typefaces are added in the same order as their names, so index i of both lists
        // refers to the same font.
        for (String name : fontstylename) {
            fontstyle.add(Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
        }
        // new File throws NullPointerException for a null path, so fontpath must be non-null even
        // when no directory fonts are wanted.
        File directory = new File(fontpath);
        // listFiles returns null when fontpath is not a readable directory; then only the asset
        // fonts are listed.
        File[] files = directory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            fontstyle.add(Typeface.createFromFile(files[i]));
            fontstylename.add(files[i].getName());
            // Both lists are reversed together after each added file, so pairs stay aligned while
            // the order shifts; e.g. assets [a, b] and files [x, y] give [x, b, a] after x and [y,
            // a, b, x] after y.
            Collections.reverse(fontstyle);
            Collections.reverse(fontstylename);
        }
    }

    public void onReyccleviewItemClick(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder {
        private TextView textstyleitem;
        private LinearLayout fontbackground;
        private ImageView checked;

        public StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            textstyleitem = itemView.findViewById(R.id.textstyleitem);
            fontbackground = itemView.findViewById(R.id.fontbackground);
            checked = itemView.findViewById(R.id.checked);

        }
    }

    public interface RecyclerViewItemClickListener {
        void onItemClick(Typeface typeface, String fontname);
    }
}
