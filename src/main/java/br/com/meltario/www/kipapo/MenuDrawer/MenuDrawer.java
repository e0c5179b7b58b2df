/*
 * Builds the app's side navigation drawer with the MaterialDrawer library on top of a caller's
 * activity and toolbar, and turns item clicks into activity launches. menuLateral assembles the
 * items, each tagged with a numeric identifier. The click listener maps that identifier to an
 * activity class, stores it in atividade and closes the drawer. The drawer-closed listener then
 * reads atividade, so the launch happens only after the close has finished. The built Drawer is
 * kept in result, which the save-state and back-press overrides also use, so menuLateral has to
 * run before either of them.
 */
package br.com.meltario.www.kipapo.MenuDrawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import br.com.meltario.www.kipapo.ChatActivity;
import br.com.meltario.www.kipapo.Configuracoesctivity;
import br.com.meltario.www.kipapo.ContatoActivity;
import br.com.meltario.www.kipapo.ConversaActivity;
import br.com.meltario.www.kipapo.ConvidarActivity;
import br.com.meltario.www.kipapo.EncontrosActivity;
import br.com.meltario.www.kipapo.InicioActivity;
import br.com.meltario.www.kipapo.MensagensActivity;
import br.com.meltario.www.kipapo.NotificacoesActivity;
import br.com.meltario.www.kipapo.PerfilActivity;
import br.com.meltario.www.kipapo.PopularesActivity;
import br.com.meltario.www.kipapo.R;
import br.com.meltario.www.kipapo.SobreActivity;
import br.com.meltario.www.kipapo.SolicitacoesActivity;
import br.com.meltario.www.kipapo.SuperpoderesActivity;
import br.com.meltario.www.kipapo.UbloqueadosActivity;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class MenuDrawer extends ActionBarActivity {
    /**
     * Has to be an Activity: menuLateral casts it to Activity for the builder and for finish(),
     * and uses it to start the chosen screen.
     */
    private Context context;
    private Toolbar toolbar;
    /**
     * Handed to withSavedInstance so the drawer can restore what it wrote into the bundle earlier;
     * may be null on a first start.
     */
    private Bundle savedInstanceState;
    /**
     * Null until menuLateral runs; onBackPressed treats null as having no drawer.
     */
    private Drawer result = null;
    private Intent intent;
    /**
     * Target picked by the last item click; it is started once the drawer finishes closing.
     */
    private Class atividade = null;
    /**
     * Label of the profile item (identifier 6), which opens PerfilActivity.
     */
    private String nome;

    public MenuDrawer(Context context, Toolbar toolbar, Bundle savedInstanceState, String nome) {
        this.context = context;
        this.toolbar = toolbar;
        this.savedInstanceState = savedInstanceState;
        this.nome = nome;
    }

    /*
     * MONTA MENU LATERAL.
     */
    public Drawer menuLateral() {
        // The click listener switches on these identifiers, not on list positions: Início is first
        // in the list but carries 2. The divider and the section header get no identifier, so no
        // branch below matches them.
        result = new DrawerBuilder((Activity) context)
                .withRootView(R.id.drawer_container)
                .withToolbar(toolbar)
                .withActionBarDrawerToggleAnimated(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("Início").withIcon(FontAwesome.Icon.faw_home).withIdentifier(2),
                        new PrimaryDrawerItem().withName(nome).withIcon(FontAwesome.Icon.faw_user).withIdentifier(6),
                        new PrimaryDrawerItem().withName("Encontros").withIcon(FontAwesome.Icon.faw_heart).withIdentifier(14),
                        new PrimaryDrawerItem().withName("Chat").withIcon(FontAwesome.Icon.faw_comment).withIdentifier(4),
                        new PrimaryDrawerItem().withName("Mensagens").withIcon(FontAwesome.Icon.faw_envelope).withIdentifier(11),
                        new PrimaryDrawerItem().withName("Solicitações de amizade").withIcon(FontAwesome.Icon.faw_group).withIdentifier(10),
                        new PrimaryDrawerItem().withName("Notificações").withIcon(FontAwesome.Icon.faw_globe).withIdentifier(9),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withName("Convidar amigos").withIcon(FontAwesome.Icon.faw_facebook_official).withIdentifier(12),
                        new PrimaryDrawerItem().withName("Ativar super poderes").withIcon(GoogleMaterial.Icon.gmd_battery_charging_full).withIdentifier(5),
                        new PrimaryDrawerItem().withName("Usuários populares").withIcon(FontAwesome.Icon.faw_star).withIdentifier(8),
                        new PrimaryDrawerItem().withName("Usuários bloqueados").withIcon(FontAwesome.Icon.faw_user_times).withIdentifier(7),
                        new SectionDrawerItem().withName("Outras opções"),
                        new PrimaryDrawerItem().withName("Configurações da conta").withIcon(FontAwesome.Icon.faw_cog).withIdentifier(13),
                        new PrimaryDrawerItem().withName("Relatar um problema").withIcon(FontAwesome.Icon.faw_bug).withIdentifier(3),
                        new PrimaryDrawerItem().withName("Contato").withIcon(FontAwesome.Icon.faw_bullhorn).withIdentifier(3),
                        new PrimaryDrawerItem().withName("Sobre").withIcon(FontAwesome.Icon.faw_question_circle).withIdentifier(1)
                )
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {

                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // atividade is cleared once started, so a later close of the drawer with
                        // no click, such as a back press, launches nothing.
                        if (atividade != null) {
                            intent = new Intent(context, atividade);
                            context.startActivity(intent);
                            atividade = null;

                            // Only a chat or conversation screen is finished after it launches the
                            // target, so back from the new screen skips it; any other host screen
                            // stays beneath it. The comparison is by exact class, so a subclass
                            // would not match.
                            if(context.getClass() == ConversaActivity.class || context.getClass() == ChatActivity.class){
                                ((Activity)context).finish();
                            }
                        }
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }
                })
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        // A click with no item still reaches closeDrawer below, but it chooses no
                        // target.
                        if (drawerItem != null) {
                            // Each identifier picks one activity. For example, tapping Encontros
                            // (identifier 14) selects EncontrosActivity. Identifier 3 is set on
                            // both Relatar um problema and Contato, so both lead to
                            // ContatoActivity.
                            if (drawerItem.getIdentifier() == 1) {
                                atividade = SobreActivity.class;
                            } else if (drawerItem.getIdentifier() == 2) {
                                atividade = InicioActivity.class;
                            } else if (drawerItem.getIdentifier() == 3) {
                                atividade = ContatoActivity.class;
                            } else if (drawerItem.getIdentifier() == 4) {
                                atividade = ChatActivity.class;
                            } else if (drawerItem.getIdentifier() == 5) {
                                atividade = SuperpoderesActivity.class;
                            } else if (drawerItem.getIdentifier() == 6) {
                                atividade = PerfilActivity.class;
                            } else if (drawerItem.getIdentifier() == 7) {
                                atividade = UbloqueadosActivity.class;
                            } else if (drawerItem.getIdentifier() == 8) {
                                atividade = PopularesActivity.class;
                            } else if (drawerItem.getIdentifier() == 9) {
                                atividade = NotificacoesActivity.class;
                            } else if (drawerItem.getIdentifier() == 10) {
                                atividade = SolicitacoesActivity.class;
                            } else if (drawerItem.getIdentifier() == 11) {
                                atividade = MensagensActivity.class;
                            } else if (drawerItem.getIdentifier() == 12) {
                                atividade = ConvidarActivity.class;
                            } else if (drawerItem.getIdentifier() == 13) {
                                atividade = Configuracoesctivity.class;
                            }else if (drawerItem.getIdentifier() == 14) {
                                atividade = EncontrosActivity.class;
                            }
                        }

                        // Closing fires onDrawerClosed, and that listener is what actually starts
                        // atividade.
                        result.closeDrawer();
                        return false;
                    }
                }).withSavedInstance(savedInstanceState)
                .build();

        return result;
    }

    /**
     * The drawer writes its state into outState before the superclass saves it; result is
     * dereferenced directly, so menuLateral must already have run.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        super.onSaveInstanceState(result.saveInstanceState(outState));
    }

    @Override
    public void onBackPressed() {
        //handle the back press :D close the drawer first and if the drawer is closed close the activity
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
