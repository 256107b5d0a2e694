/*
 * One page of the tutorial pager. The stored position selects the crest image, title, text and
 * icon for the page, and whether the start button shows. newInstance sets the content string and
 * the position. onSaveInstanceState writes both to the Bundle and onCreate reads them back, so a
 * page recreated by the system keeps its values. On every page the button calls the static
 * MapActivity.finishTutorial.
 */
package cat.calafell.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cat.calafell.BaseActivity;
import cat.calafell.MapActivity;
import cat.calafell.R;

public class TutorialFragment extends Fragment {

    private static final String TAG = "TutorialFragment";

    /**
     * Bundle keys. onSaveInstanceState writes them and onCreate reads them, so both must use the
     * same strings.
     */
    private static String KEY_CONTENT = "myfragment:content";
    private static String KEY_POSITION = "myfragment:position";

    private String mContent;
    /**
     * Page index given by the adapter. onCreateView matches it against the
     * BaseActivity.TUTORIAL_PAGE_ constants.
     */
    private int viewPagerPosition;

    /**
     * Fields are set directly on the new instance. onSaveInstanceState keeps both, so a fragment
     * recreated by the system shows its own page.
     */
    public static TutorialFragment newInstance(String content, int position) {
        TutorialFragment tutorialFragment = new TutorialFragment();
        tutorialFragment.mContent = content;
        tutorialFragment.viewPagerPosition = position;
        return tutorialFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only when the key was saved; otherwise the fields keep the values from
        // newInstance.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT))
            mContent = savedInstanceState.getString(KEY_CONTENT);
        // The default argument is the current value, so a Bundle without KEY_POSITION leaves the
        // position from newInstance unchanged.
        if (savedInstanceState != null)
            viewPagerPosition = savedInstanceState.getInt(KEY_POSITION, viewPagerPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Carga elementos
        View viewFragment = inflater.inflate(R.layout.tutorial_fragment, null);
        // Every view below is looked up in the freshly inflated layout, and the switch further
        // down fills them in.
        ImageView imgEscudoTutorial = (ImageView) viewFragment
                .findViewById(R.id.imgEscudoTutorial);
        ImageView imgTutorial = (ImageView) viewFragment
                .findViewById(R.id.imgTutorial);
        Button btnEmpezar = (Button) viewFragment
                .findViewById(R.id.btnEmpezarTutorial);
        TextView lblTituloTutorial = (TextView) viewFragment
                .findViewById(R.id.lblTituloTutorial);
        TextView lblTextoTutorial = (TextView) viewFragment
                .findViewById(R.id.lblTextTutorial);

        // Establece fuentes
        lblTituloTutorial.setTextColor(getActivity().getResources().getColor(R.color.brown));
        // The typefaces come from static fields on BaseActivity, so they must already be loaded
        // when this view is built.
        lblTituloTutorial.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);
        lblTextoTutorial.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);
        btnEmpezar.setTypeface(BaseActivity.Fonts.AJENSONPRO_REGULAR);

        // Establece texto botón
        btnEmpezar.setText(getString(R.string.botonEmpezar));

        // Listener botón (el mismo para todos)
        btnEmpezar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A static call, so the click needs no reference to the hosting activity.
                MapActivity.finishTutorial(); // Crida al mètode estàtic de la
                // classe que volem tancar

            }
        });

        // Establece textos e imágenes según la página en la que estemos
        switch (viewPagerPosition) {
            // Pages 1 to 3 set the button to INVISIBLE, which keeps its space in the layout. Only
            // page 4 leaves the button visible so the user can finish.
            case BaseActivity.TUTORIAL_PAGE_1:
                imgEscudoTutorial.setImageResource(R.drawable.escudo1);
                lblTituloTutorial.setText(getString(R.string.tutorialTitulo1));
                lblTextoTutorial.setText(getString(R.string.tutorialTexto1));
                imgTutorial.setImageResource(R.drawable.icono1);
                btnEmpezar.setVisibility(View.INVISIBLE);
                break;
            case BaseActivity.TUTORIAL_PAGE_2:
                imgEscudoTutorial.setImageResource(R.drawable.escudo2);
                lblTituloTutorial.setText(getString(R.string.tutorialTitulo2));
                lblTextoTutorial.setText(getString(R.string.tutorialTexto2));
                imgTutorial.setImageResource(R.drawable.icono2);
                btnEmpezar.setVisibility(View.INVISIBLE);
                break;
            case BaseActivity.TUTORIAL_PAGE_3:
                imgEscudoTutorial.setImageResource(R.drawable.escudo3);
                lblTituloTutorial.setText(getString(R.string.tutorialTitulo3));
                lblTextoTutorial.setText(getString(R.string.tutorialTexto3));
                imgTutorial.setImageResource(R.drawable.icono3);
                btnEmpezar.setVisibility(View.INVISIBLE);
                break;
            // No visibility call here, so the button keeps the state the layout inflated it with.
            case BaseActivity.TUTORIAL_PAGE_4:
                imgEscudoTutorial.setImageResource(R.drawable.escudo4);
                lblTituloTutorial.setText(getString(R.string.tutorialTitulo4));
                lblTextoTutorial.setText(getString(R.string.tutorialTexto4));
                imgTutorial.setImageResource(R.drawable.icono4);
                break;
            // A position matching none of the constants leaves the layout's own images and texts,
            // and the button stays visible.
            default:
                break;
        }

        Log.d(TAG, "Cargado tutorial page: " + viewPagerPosition);

        // Retorna la View
        return viewFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so onCreate can restore them after recreation.
        outState.putString(KEY_CONTENT, mContent);
        // Restored in onCreate through getInt with the current value as fallback.
        outState.putInt(KEY_POSITION, viewPagerPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
