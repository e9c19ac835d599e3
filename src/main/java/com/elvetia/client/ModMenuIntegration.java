package com.elvetia.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu integration – tells Mod Menu which screen to open
 * when the player clicks the gear icon next to our mod in the
 * mod list.
 */
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference works because Mod Menu passes the parent screen as the only
        // argument.
        return WtdConfigScreen::new;
    }

}
