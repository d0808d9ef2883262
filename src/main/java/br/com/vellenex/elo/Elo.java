package br.com.vellenex.elo;

import br.com.vellenex.elo.api.DisplayBridge;
import br.com.vellenex.elo.api.DisplayBridgeImpl;
import br.com.vellenex.elo.api.EloAPIImpl;
import br.com.vellenex.elo.commands.BadgesCommand;
import br.com.vellenex.elo.commands.EloCommand;
import br.com.vellenex.elo.commands.RankCommand;
import br.com.vellenex.elo.commands.RanksCommand;
import br.com.vellenex.elo.commands.StatsCommand;
import br.com.vellenex.elo.commands.TopCommand;
import br.com.vellenex.elo.commands.admin.EloAdminCommand;
import br.com.vellenex.elo.hooks.LegendChatHook;
import br.com.vellenex.elo.managers.BadgeManager;
import br.com.vellenex.elo.managers.ConfigManager;
import br.com.vellenex.elo.managers.EloManager;
import br.com.vellenex.elo.managers.MessageManager;
import br.com.vellenex.elo.managers.PlayerManager;
import br.com.vellenex.elo.managers.RankManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin principal VelleNex Elo
 * Sistema de ranking e progressão competitiva
 */
public class Elo extends JavaPlugin {

    // Managers principais
    private ConfigManager configManager;
    private MessageManager messageManager;
    private PlayerManager playerManager;
    private RankManager rankManager;
    private BadgeManager badgeManager;
    private EloManager eloManager;

    // APIs de integração
    private LegendChatHook legendChatHook;
    private DisplayBridge displayBridge;
    private br.com.vellenex.elo.api.VelleNexAPI publicAPI;

    @Override
    public void onEnable() {
        try {
            // Verificar diretório
            if (!getDataFolder().exists()) {
                getDataFolder().mkdir();
            }

            // Initialization order matters: MessageManager and PlayerManager must exist before
            // BadgeManager, and EloManager and the API objects are created last because they read
            // other managers through this plugin's getters.
            getLogger().info("Inicializando VelleNex Elo v" + getDescription().getVersion());

            // Inicializar managers em ordem de dependência
            this.configManager = new ConfigManager(this);
            
            // Carregar configuração
            try {
                // A failure loading configuration is only logged; startup continues, so every
                // manager created after this point must tolerate configuration that did not load.
                configManager.loadConfigs();
                getLogger().info("Configurações carregadas com sucesso.");
            } catch (Exception e) {
                getLogger().severe("Erro ao carregar configurações: " + e.getMessage());
                if (e.getCause() != null) {
                    getLogger().severe("Causa: " + e.getCause().getMessage());
                }
            }

            this.messageManager = new MessageManager(this);
            this.playerManager = new PlayerManager(this);
            this.rankManager = new RankManager(this);
            
            // Inicializar BadgeManager
            try {
                // If this constructor throws, badgeManager stays null for the life of the plugin,
                // and callers of getBadgeManager must handle that.
                this.badgeManager = new BadgeManager(this, messageManager, playerManager);
                getLogger().info("BadgeManager inicializado com sucesso.");
            } catch (Exception e) {
                getLogger().severe("Erro ao inicializar BadgeManager: " + e.getMessage());
                if (e.getCause() != null) {
                    getLogger().severe("Causa: " + e.getCause().getMessage());
                }
                // Não desabilitar o plugin, apenas registrar o erro
            }
            
            // Inicializar managers que dependem de outros managers
            this.eloManager = new EloManager(this);

            // Registrar APIs de integração
            publicAPI = new EloAPIImpl(this);
            // The DisplayBridgeImpl constructor registers itself as an event listener, so it must
            // be built after the plugin is enabled and the managers it queries exist.
            displayBridge = new DisplayBridgeImpl(this);
            
            // Registrar as APIs no Bukkit ServicesManager
            getServer().getServicesManager().register(
                br.com.vellenex.elo.api.VelleNexAPI.class,
                publicAPI,
                this,
                ServicePriority.Normal
            );
            
            // A mesma implementação serve também a API principal
            getServer().getServicesManager().register(
                VelleNexAPI.class,
                (VelleNexAPI) publicAPI,
                this,
                ServicePriority.Normal
            );
            
            // The services are registered under this plugin, so other plugins can look them up by
            // interface through the ServicesManager once onEnable has reached this point.
            getServer().getServicesManager().register(
                DisplayBridge.class,
                displayBridge,
                this,
                ServicePriority.Normal
            );
            
            getLogger().info("APIs de integração registradas com sucesso.");

            getLogger().info("Placeholders configurados com sucesso.");

            // Registrar comandos
            registerCommands();

            // Registrar hooks de plugins
            try {
                // A failure here is only a warning; legendChatHook then stays null, and onDisable
                // skips disabling it.
                this.legendChatHook = new LegendChatHook(this);
                getLogger().info("LegendChat hook registrado com sucesso.");
            } catch (Exception e) {
                getLogger().warning("Não foi possível registrar o hook do LegendChat: " + e.getMessage());
            }

            getLogger().info("VelleNex Elo plugin foi ativado com sucesso!");
        } catch (Exception e) {
            // Any exception not caught by an inner block lands here and disables the plugin, which
            // then triggers onDisable with whatever managers were already assigned.
            getLogger().severe("Erro ao ativar o plugin: " + e.getMessage());
            if (e.getCause() != null) {
                getLogger().severe("Causa: " + e.getCause().getMessage());
            }
            e.printStackTrace();
            
            // Desabilitar plugin em caso de erro crítico
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    /**
     * Each command is bound only if it is declared in the plugin descriptor; a missing declaration
     * makes getCommand return null and the command is skipped silently. One exception aborts the
     * remaining registrations.
     */
    private void registerCommands() {
        try {
            // Comandos jogador
            PluginCommand eloCmd = getCommand("elo");
            if (eloCmd != null) {
                eloCmd.setExecutor(new EloCommand(this));
                getLogger().info("Comando 'elo' registrado com sucesso.");
            }

            PluginCommand rankCmd = getCommand("rank");
            if (rankCmd != null) {
                rankCmd.setExecutor(new RankCommand(this));
                getLogger().info("Comando 'rank' registrado com sucesso.");
            }

            PluginCommand statsCmd = getCommand("stats");
            if (statsCmd != null) {
                statsCmd.setExecutor(new StatsCommand(this));
                getLogger().info("Comando 'stats' registrado com sucesso.");
            }

            PluginCommand topCmd = getCommand("top");
            if (topCmd != null) {
                topCmd.setExecutor(new TopCommand(this));
                getLogger().info("Comando 'top' registrado com sucesso.");
            }

            PluginCommand ranksCmd = getCommand("ranks");
            if (ranksCmd != null) {
                ranksCmd.setExecutor(new RanksCommand(this));
                getLogger().info("Comando 'ranks' registrado com sucesso.");
            }

            PluginCommand badgesCmd = getCommand("badges");
            if (badgesCmd != null) {
                badgesCmd.setExecutor(new BadgesCommand(this));
                getLogger().info("Comando 'badges' registrado com sucesso.");
            }

            // Comando admin
            PluginCommand eloAdminCmd = getCommand("eloadmin");
            if (eloAdminCmd != null) {
                eloAdminCmd.setExecutor(new EloAdminCommand(this));
                getLogger().info("Comando 'eloadmin' registrado com sucesso.");
            }
        } catch (Exception e) {
            getLogger().severe("Erro ao registrar comandos: " + e.getMessage());
        }
    }

    /**
     * Runs after a failed onEnable too, so every manager is null-checked before use.
     */
    @Override
    public void onDisable() {
        // Salvar dados antes de desabilitar
        if (playerManager != null) {
            // Player data is saved before the hook is disabled, and a save failure is logged
            // without stopping the rest of the shutdown.
            try {
                // Salvar dados de todos os jogadores
                playerManager.saveAllPlayerData();
                getLogger().info("Dados dos jogadores salvos com sucesso.");
            } catch (Exception e) {
                getLogger().severe("Erro ao salvar dados dos jogadores: " + e.getMessage());
            }
        }

        // Desativar hooks
        if (legendChatHook != null) {
            try {
                legendChatHook.disable();
                getLogger().info("LegendChat hook desativado com sucesso.");
            } catch (Exception e) {
                getLogger().severe("Erro ao desativar LegendChat hook: " + e.getMessage());
            }
        }

        getLogger().info("VelleNex Elo plugin foi desativado com sucesso!");
    }

    /**
     * Retorna a DisplayBridge para comunicação entre plugins
     * @return Bridge de display
     */
    public DisplayBridge getDisplayBridge() {
        return displayBridge;
    }

    /**
     * Retorna a API pública do VelleNex
     * @return API pública
     */
    public br.com.vellenex.elo.api.VelleNexAPI getPublicAPI() {
        return publicAPI;
    }

    /**
     * Retorna o gerenciador de configurações
     * @return ConfigManager
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Retorna o gerenciador de jogadores
     * @return PlayerManager
     */
    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * Retorna o gerenciador de ranks
     * @return RankManager
     */
    public RankManager getRankManager() {
        return rankManager;
    }

    /**
     * Retorna o gerenciador de badges
     * @return BadgeManager
     */
    public BadgeManager getBadgeManager() {
        return badgeManager;
    }

    /**
     * Retorna o gerenciador de mensagens
     * @return MessageManager
     */
    public MessageManager getMessageManager() {
        return messageManager;
    }

    /**
     * Retorna o gerenciador de elo
     * @return EloManager
     */
    public EloManager getEloManager() {
        return eloManager;
    }


}
