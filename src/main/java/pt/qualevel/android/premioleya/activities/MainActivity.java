package pt.qualevel.android.premioleya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.fragments.BiografiaFragment;
import pt.qualevel.android.premioleya.interfaces.AppNavigationDispatcher;

/**
 * The start screen: the side menu (SlideMenuListFragment) and a container for the chosen section.
 * The top_bar custom view holds the title the sections set and the home icon that shows and hides
 * the menu.
 */
public class MainActivity extends SherlockFragmentActivity implements AppNavigationDispatcher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.top_bar);

        getSupportActionBar().getCustomView().findViewById(R.id.leya_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment menu = getSupportFragmentManager().findFragmentById(R.id.slide_menu_fragment);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (menu.isHidden())
                    transaction.show(menu);
                else
                    transaction.hide(menu);
                transaction.commit();
            }
        });

        // On recreation the fragment manager restores the section and the menu's state.
        if (savedInstanceState == null)
            dispatchFragment(new BiografiaFragment());
    }

    @Override
    public void dispatchActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Sections that use the action bar's comment and share buttons show them again in onResume,
     * so they are hidden here and no section keeps the previous one's buttons.
     */
    @Override
    public void dispatchFragment(Fragment fragment) {
        View topBar = getSupportActionBar().getCustomView();
        topBar.findViewById(R.id.comentario_button).setVisibility(View.GONE);
        topBar.findViewById(R.id.partilhar_button).setVisibility(View.GONE);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .hide(getSupportFragmentManager().findFragmentById(R.id.slide_menu_fragment))
                .commit();
    }
}
