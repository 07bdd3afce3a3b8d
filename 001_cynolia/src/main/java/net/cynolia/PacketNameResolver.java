package net.cynolia;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.MappingResolver;
import net.minecraft.class_2596;

/**
 * Resolves packet class names to human-readable names using Fabric's mapping system.
 */
public class PacketNameResolver {
    /**
     * Keyed by Class. Entries stay until clearCache(), which CustomMappingsConfig calls on every
     * mapping change.
     */
    private static final Map<Class<?>, String> NAME_CACHE = new HashMap<>();

    /**
     * Gets the readable name for a packet.
     * Tries mapping in this order:
     * 1. Cache
     * 2. Custom mappings
     * 3. Fabric mapping resolver (for obfuscated class names)
     * 4. Known common packet names
     * 5. Simple class name, with a hint from its fields if one is found
     *
     * @param packet The packet to get the name for
     * @return The human-readable packet name
     */
    public static String getReadableName(class_2596<?> packet) {
        // A null packet gives the literal "null" and is never cached.
        if (packet == null) return "null";

        Class<?> clazz = packet.getClass();
        String cached = NAME_CACHE.get(clazz);
        // Every result is cached, including a plain simple name. A mapping added later therefore
        // applies only after clearCache().
        if (cached != null) return cached;

        String name = resolveName(clazz);
        NAME_CACHE.put(clazz, name);
        return name;
    }

    /**
     * Resolves a class name using various mapping strategies.
     *
     * @param clazz The class to resolve
     * @return The readable name
     */
    private static String resolveName(Class<?> clazz) {
        // For nested classes the outer name is dropped, and for anonymous classes the name is "".
        // Custom keys are matched against this simple name, not the full name.
        String simpleName = clazz.getSimpleName();

        // Check custom mappings first
        String customMapping = CustomMappingsConfig.getMapping(simpleName);
        // A custom mapping wins over every other step, even for classes whose names are already
        // readable.
        if (customMapping != null) {
            return customMapping;
        }

        // Check if it's an obfuscated class name (class_xxxx)
        if (!simpleName.startsWith("class_") && !simpleName.matches("^[a-z]{1,3}$")) {
            // Already has a readable name
            return simpleName;
        }

        // Try to use Fabric's mapping resolver for obfuscated names
        try {
            String mappedName = getMappedNameViaFabric(clazz);
            // A mapped name equal to the simple name counts as no result.
            if (mappedName != null && !mappedName.equals(simpleName)) {
                return mappedName;
            }
        } catch (Exception e) {
            // Fabric mapping failed, fall back to heuristic
        }

        // Check for known packet mappings
        String mapped = getKnownMapping(simpleName);
        if (mapped != null) {
            return mapped;
        }

        // Try to derive a hint from the class's fields
        String hint = analyzePacketType(clazz);
        if (hint != null) {
            // For example, "class_1234 (Position)".
            return simpleName + " (" + hint + ")";
        }

        return simpleName;
    }

    /**
     * Attempts to get a mapped name using Fabric's mapping resolver.
     *
     * @param clazz The class to map
     * @return The mapped name, or null if not available
     */
    private static String getMappedNameViaFabric(Class<?> clazz) {
        try {
            FabricLoader fabricLoader = FabricLoader.getInstance();
            MappingResolver mappingResolver = fabricLoader.getMappingResolver();

            // Get the intermediary name first
            String intermediary = clazz.getName();

            // Map from intermediary to the runtime namespace
            String mapped = mappingResolver.mapClassName("intermediary", intermediary);
            // When the runtime namespace is intermediary itself, the result equals the input, so
            // null is returned and later steps run.
            if (mapped != null && !mapped.equals(intermediary)) {
                // Extract just the simple name from the full qualified name
                int lastDot = mapped.lastIndexOf('.');
                // Strips the package. For example, "a.b.Outer$Inner" gives "Outer$Inner".
                return lastDot >= 0 ? mapped.substring(lastDot + 1) : mapped;
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Analyzes the packet class to provide additional context.
     *
     * @param clazz The class to analyze
     * @return A hint about the packet type, or null
     */
    private static String analyzePacketType(Class<?> clazz) {
        try {
            // The first matching field decides, and the checks run in this order. A field named
            // "playerPos" gives "Position", not "Player". Field order is not guaranteed, so
            // classes with several matching fields can vary.
            for (Field field : clazz.getDeclaredFields()) {
                String fieldName = field.getName().toLowerCase();
                String fieldType = field.getType().getSimpleName().toLowerCase();

                // Look for common field types that give hints about packet purpose
                if (fieldName.contains("pos") || fieldType.contains("blockpos")) {
                    return "Position";
                }
                if (fieldName.contains("entity") || fieldType.contains("entity")) {
                    return "Entity";
                }
                if (fieldName.contains("player")) {
                    return "Player";
                }
                if (fieldName.contains("chunk")) {
                    return "Chunk";
                }
                if (fieldName.contains("inventory") || fieldName.contains("slot")) {
                    return "Inventory";
                }
                if (fieldName.contains("chat") || fieldName.contains("message")) {
                    return "Chat";
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks if there's a known hardcoded mapping for this packet.
     * This serves as a fallback when Fabric mapping resolution fails.
     *
     * @param obfuscatedName The obfuscated class name
     * @return The readable name, or null if not known
     */
    private static String getKnownMapping(String obfuscatedName) {
        // Matches the simple name exactly, case-sensitive. Any name not listed gives null, and
        // later steps run.
        return switch (obfuscatedName) {
            // Player movement packets
            case "class_2828" -> "PlayerMoveC2SPacket";
            case "class_2829" -> "PlayerMoveC2SPacket$Full";
            case "class_2830" -> "PlayerMoveC2SPacket$LookAndOnGround";
            case "class_2831" -> "PlayerMoveC2SPacket$OnGroundOnly";
            case "class_2832" -> "PlayerMoveC2SPacket$PositionAndOnGround";

            // Player interaction packets
            case "class_2885" -> "PlayerInteractBlockC2SPacket";
            case "class_2886" -> "PlayerInteractEntityC2SPacket";
            case "class_2879" -> "PlayerInteractItemC2SPacket";
            case "class_2840" -> "PlayerActionC2SPacket";
            case "class_2851" -> "HandSwingC2SPacket";

            // Inventory packets
            case "class_2797" -> "ClickSlotC2SPacket";
            case "class_2803" -> "CloseHandledScreenC2SPacket";
            case "class_2813" -> "CreativeInventoryActionC2SPacket";
            case "class_2873" -> "PickFromInventoryC2SPacket";
            case "class_2856" -> "UpdateSelectedSlotC2SPacket";

            // Chat and commands
            case "class_7472" -> "ChatMessageC2SPacket";
            case "class_7473" -> "CommandExecutionC2SPacket";

            // Misc client packets
            case "class_2827" -> "KeepAliveC2SPacket";
            case "class_2805" -> "ClientSettingsC2SPacket";
            case "class_2809" -> "ClientStatusC2SPacket";
            case "class_2815" -> "CustomPayloadC2SPacket";
            case "class_6374" -> "TeleportConfirmC2SPacket";
            case "class_2848" -> "RequestCommandCompletionsC2SPacket";
            case "class_2869" -> "ResourcePackStatusC2SPacket";
            case "class_2875" -> "UpdateSignC2SPacket";
            case "class_2877" -> "VehicleMoveC2SPacket";
            case "class_2857" -> "UpdatePlayerAbilitiesC2SPacket";
            case "class_2859" -> "SpectatorTeleportC2SPacket";
            case "class_2863" -> "BoatPaddleStateC2SPacket";
            case "class_2867" -> "RecipeBookDataC2SPacket";
            case "class_2871" -> "RenameItemC2SPacket";
            case "class_2825" -> "JigsawGeneratingC2SPacket";
            case "class_5489" -> "QueryBlockNbtC2SPacket";
            case "class_5490" -> "QueryEntityNbtC2SPacket";

            // Entity packets
            case "class_2604" -> "EntitySpawnS2CPacket";
            case "class_2616" -> "ExperienceOrbSpawnS2CPacket";
            case "class_2606" -> "EntityAnimationS2CPacket";
            case "class_2617" -> "PlayerSpawnS2CPacket";
            case "class_2684" -> "EntityPositionS2CPacket";
            case "class_2743" -> "EntityVelocityUpdateS2CPacket";
            case "class_2739" -> "EntityTrackerUpdateS2CPacket";
            case "class_2740" -> "EntityAttributesS2CPacket";
            case "class_2716" -> "EntityStatusS2CPacket";
            case "class_2610" -> "EntitiesDestroyS2CPacket";
            case "class_2663" -> "EntitySetHeadYawS2CPacket";
            case "class_2678" -> "EntityEquipmentUpdateS2CPacket";
            case "class_2680" -> "EntityPassengersSetS2CPacket";

            // Player related
            case "class_2703" -> "PlayerListS2CPacket";
            case "class_2613" -> "PlayerAbilitiesS2CPacket";
            case "class_2749" -> "PlayerPositionLookS2CPacket";
            case "class_2708" -> "PlayerRespawnS2CPacket";
            case "class_2781" -> "HealthUpdateS2CPacket";
            case "class_2747" -> "ExperienceBarUpdateS2CPacket";
            case "class_2778" -> "DeathMessageS2CPacket";

            // World/Chunk packets
            case "class_2672" -> "ChunkDataS2CPacket";
            case "class_2670" -> "BlockUpdateS2CPacket";
            case "class_2637" -> "ChunkDeltaUpdateS2CPacket";
            case "class_2622" -> "BlockEntityUpdateS2CPacket";
            case "class_2665" -> "UnloadChunkS2CPacket";
            case "class_2783" -> "LightUpdateS2CPacket";
            case "class_2620" -> "BlockEventS2CPacket";
            case "class_2675" -> "WorldEventS2CPacket";
            case "class_2700" -> "ParticleS2CPacket";
            case "class_2767" -> "PlaySoundS2CPacket";
            case "class_2771" -> "PlaySoundFromEntityS2CPacket";
            case "class_2773" -> "StopSoundS2CPacket";

            // Inventory/GUI packets
            case "class_2634" -> "OpenScreenS2CPacket";
            case "class_2651" -> "ScreenHandlerSlotUpdateS2CPacket";
            case "class_2649" -> "InventoryS2CPacket";
            case "class_2645" -> "CloseScreenS2CPacket";
            case "class_2653" -> "ScreenHandlerPropertyUpdateS2CPacket";

            // Chat packets
            case "class_7438" -> "ChatMessageS2CPacket";
            case "class_2635" -> "GameMessageS2CPacket";
            case "class_7827" -> "ProfilelessChatMessageS2CPacket";
            case "class_2661" -> "OverlayMessageS2CPacket";
            case "class_2641" -> "TitleS2CPacket";
            case "class_5900" -> "ClearTitleS2CPacket";

            // Scoreboard/Teams
            case "class_2757" -> "ScoreboardDisplayS2CPacket";
            case "class_2759" -> "ScoreboardObjectiveUpdateS2CPacket";
            case "class_2761" -> "ScoreboardPlayerUpdateS2CPacket";
            case "class_2733" -> "TeamS2CPacket";

            // Misc server packets
            case "class_2787" -> "KeepAliveS2CPacket";
            case "class_2775" -> "WorldTimeUpdateS2CPacket";
            case "class_2627" -> "GameStateChangeS2CPacket";
            case "class_2724" -> "EntityStatusEffectS2CPacket";
            case "class_2718" -> "RemoveEntityStatusEffectS2CPacket";
            case "class_2639" -> "DisconnectS2CPacket";
            case "class_2629" -> "GameJoinS2CPacket";
            case "class_2786" -> "ResourcePackSendS2CPacket";
            case "class_2658" -> "CooldownUpdateS2CPacket";
            case "class_2660" -> "DifficultyS2CPacket";
            case "class_2668" -> "UnlockRecipesS2CPacket";
            case "class_2763" -> "AdvancementUpdateS2CPacket";
            case "class_2682" -> "LookAtS2CPacket";
            case "class_2688" -> "NbtQueryResponseS2CPacket";

            // Other server packets
            case "class_2692" -> "OpenWrittenBookS2CPacket";
            case "class_2694" -> "OpenHorseScreenS2CPacket";
            case "class_2697" -> "CraftFailedResponseS2CPacket";
            case "class_2706" -> "MapUpdateS2CPacket";
            case "class_2710" -> "SetTradeOffersS2CPacket";
            case "class_2720" -> "VehicleMoveS2CPacket";
            case "class_2726" -> "SignEditorOpenS2CPacket";
            case "class_2730" -> "StatisticsS2CPacket";
            case "class_2735" -> "PlayerActionResponseS2CPacket";
            case "class_2745" -> "SelectAdvancementTabS2CPacket";
            case "class_2751" -> "ServerMetadataS2CPacket";
            case "class_2753" -> "SetCameraEntityS2CPacket";
            case "class_2755" -> "WorldBorderS2CPacket";
            case "class_2631" -> "BossBarS2CPacket";
            case "class_2633" -> "CommandTreeS2CPacket";
            case "class_2643" -> "CommandSuggestionsS2CPacket";
            case "class_2647" -> "BlockBreakingProgressS2CPacket";

            // Features and bundle packets
            case "class_7833" -> "FeaturesS2CPacket";
            case "class_8049" -> "BundleS2CPacket";

            // Login packets
            case "class_2619" -> "LoginSuccessS2CPacket";
            case "class_2621" -> "LoginHelloS2CPacket";
            case "class_2624" -> "LoginCompressionS2CPacket";
            case "class_2626" -> "LoginDisconnectS2CPacket";
            case "class_5944" -> "LoginQueryRequestS2CPacket";

            default -> null;
        };
    }

    /**
     * Clears the name cache.
     */
    public static void clearCache() {
        // Forces every class to be resolved again on its next lookup, so current custom mappings
        // apply.
        NAME_CACHE.clear();
    }
}
