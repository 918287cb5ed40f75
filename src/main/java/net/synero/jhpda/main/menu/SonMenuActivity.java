/*
 * Shows the child entries of the current app object in a list, titled with its APPNAME, and opens
 * whichever entry is tapped. SonMenuAdapter builds the rows and tags each row view with its JSON
 * entry. The click listener reads that tag and passes it to Common.gotoMenuItem.
 */
package net.synero.jhpda.main.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.config.Common;

import org.json.JSONObject;

@EActivity(R.layout.menu_son_list)
public class SonMenuActivity extends BaseActivity {

    @ViewById(R.id.lvSonMenu)
    ListView mSonMenu;
    
    /**
     * Runs once the layout's views are injected, so mSonMenu is set before initData uses it;
     * baseInit goes first so the shared setup from BaseActivity is in place.
     */
    @AfterViews
    public void afterViews(){
        baseInit();
        initData();
    }

    @Override
    public void onBeforeInit() {
        
    }

    @Override
    public void initData() {
        setHeadTitle(mApp.optString("APPNAME"));
        showBackButton();
        // The adapter keeps only the visible children, so list positions count visible entries
        // only.
        SonMenuAdapter adapter = new SonMenuAdapter(this, mApp);
        mSonMenu.setAdapter(adapter);
        mSonMenu.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // each row carries its menu entry as the view tag
                JSONObject son = (JSONObject) view.getTag();
                // The tag is rewritten in every getView call, so a recycled row still hands over
                // the entry it currently shows.
                Common.gotoMenuItem(son, SonMenuActivity.this);
            }
            
        });
    }

    
}
