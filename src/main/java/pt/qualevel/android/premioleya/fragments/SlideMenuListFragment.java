/*
 * Side menu list that fills a SlideMenuAdapter with eight entries, each with a label, selection
 * drawable, colour and a new fragment instance. A click asks the adapter for the object stored at
 * that position and passes it to the host activity through AppNavigationDispatcher. An Activity
 * target is sent as an Intent for its class, and a Fragment target is sent as the stored instance.
 * The host activity must implement AppNavigationDispatcher.
 */
package pt.qualevel.android.premioleya.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.adapters.SlideMenuAdapter;
import pt.qualevel.android.premioleya.interfaces.AppNavigationDispatcher;

public class SlideMenuListFragment extends SherlockListFragment {

    private Context mContext;
    private AppNavigationDispatcher mCallback;
    private SlideMenuAdapter mSlideMenuAdapter;
    /**
     * Static, so one value is shared by every instance and outlives a recreated fragment. It is
     * set on each click that has a target and is restored from the saved bundle, with a default of
     * 0.
     */
    private static int mSelectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The cast requires the host activity to implement AppNavigationDispatcher; if it does
        // not, a ClassCastException is thrown here.
        mCallback = (AppNavigationDispatcher) getActivity();
        // Inflated with a null root, so the container's layout parameters are not applied to the
        // layout's root.
        View view = inflater.inflate(R.layout.slide_menu_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Only a recreated fragment receives a bundle. The key matches the one written in
        // onSaveInstanceState, and a missing key gives 0.
        if (savedInstanceState != null) {
            mSelectedIndex = savedInstanceState.getInt("selectedIndex", 0);
        }

        getListView().setScrollingCacheEnabled(true);

        // The adapter and its fragments are rebuilt each time the activity is created. The order
        // of the addItem calls fixes each entry's position: for example, position 0 is biografia,
        // 6 is notificacoes and 7 is privacidade.
        mSlideMenuAdapter = new SlideMenuAdapter(mContext);

        mSlideMenuAdapter.addItem(mContext.getResources().getString(R.string.biografia), R.drawable.row_slide_biografia_selection, mContext.getResources().getColor(R.color.biografia_color), new BiografiaFragment());
        mSlideMenuAdapter.addItem(mContext.getResources().getString(R.string.bibliografia), R.drawable.row_slide_bibliografia_selection, mContext.getResources().getColor(R.color.bibliografia_color), new BibliografiaFragment());
        mSlideMenuAdapter.addItem(mContext.getResources().getString(R.string.eventos), R.drawable.row_slide_eventos_selection, mContext.getResources().getColor(R.color.eventos_color), new EventosFragment());
        mSlideMenuAdapter.addItem(mContext.getResources().getString(R.string.galeria_fotos), R.drawable.row_slide_galeria_imagens_selection, mContext.getResources().getColor(R.color.galeria_fotos_color), new GaleriaImagensFragment());
        mSlideMenuAdapter.addItem(mContext.getResources().getString(R.string.galeria_videos), R.drawable.row_slide_galeria_videos_selection, mContext.getResources().getColor(R.color.galeria_videos_color), new GaleriaVideosFragment());
        mSlideMenuAdapter.addItem(mContext.getResources().getString(R.string.links_uteis), R.drawable.row_slide_links_selection, mContext.getResources().getColor(R.color.links_uteis_color), new LinksUteisFragment());
        mSlideMenuAdapter.addItem(mContext.getResources().getString(R.string.notificacoes), R.drawable.row_slide_notificacoes_selection, mContext.getResources().getColor(R.color.notificacoes_color), new NotificacoesFragment());
        mSlideMenuAdapter.addItem(mContext.getResources().getString(R.string.privacidade), R.drawable.row_slide_biografia_selection, mContext.getResources().getColor(R.color.biografia_color), new PrivacyFragment());

        setListAdapter(mSlideMenuAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedIndex", mSelectedIndex);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {

        // A null result means the row has no target. Its touch listener is then removed and
        // mSelectedIndex is left unchanged.
        Object selectedOption = mSlideMenuAdapter.getItemCallback(position);

        if (selectedOption == null) { view.setOnTouchListener(null); }
        else {
            mSelectedIndex = position;
            dispatchClickedOption(selectedOption);
        }
    }

    private void dispatchClickedOption(Object selectedOption) {

        if (selectedOption != null) {

            // For an Activity only its class is used: a new Intent is built for that class, and
            // the stored instance is never handed on.
            if (selectedOption instanceof Activity) {
                mCallback.dispatchActivity(new Intent(mContext, selectedOption.getClass()));
            }
            else if (selectedOption instanceof Fragment) {
                // The same fragment object stored in the adapter is dispatched on every click of
                // that entry.
                mCallback.dispatchFragment((Fragment) selectedOption);
            }
        }
    }
}
