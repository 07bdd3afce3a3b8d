/*
 * Turns a network packet object into a readable label, caching one label per runtime class.
 * getReadableName checks the shared cache and, on a miss, calls resolveName, which tries a fixed
 * chain of sources in order and stops at the first usable answer: a user-supplied mapping, the
 * class's own simple name, its canonical name, a directly implemented interface, the built-in
 * lookup table, the Fabric mapping resolver, and finally a guess from field names. Each fallback
 * either returns a complete label or falls through. The cache keeps each label until clearCache
 * empties it, so changes made to any source later only show up after clearCache.
 */
package net.cynolia;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.MappingResolver;
import net.minecraft.class_2596;

/**
 * Resuelve nombres legibles para clases de paquetes.
 */
public class PacketNameResolver {

    /**
     * Keyed by the packet's runtime class and holding the finished label, including any " (…)"
     * suffix. resolveName returns a non-null string on every path, so a null from get always means
     * the class has not been resolved yet. Entries are added by getReadableName and removed only
     * by clearCache.
     */
    private static final Map<Class<?>, String> NAME_CACHE = new HashMap<>();

    /**
     * Obtiene un nombre legible para la clase de un paquete.
     * @param packet El paquete del cual obtener el nombre.
     * @return Un String con el nombre legible del paquete.
     */
    public static String getReadableName(class_2596<?> packet) {
        // A null packet gets the literal text "null" and is never cached, because there is no
        // class to use as a key.
        if (packet == null) {
            return "null";
        }

        // The lookup uses the concrete runtime class, not the declared parameter type. Each
        // subclass or nested packet class therefore gets its own cache entry and its own
        // resolution.
        Class<?> clazz = packet.getClass();

        // On a hit this returns at once and skips every reflection and mapping step. Only the
        // first packet of each class pays the cost of resolveName.
        String cached = NAME_CACHE.get(clazz);
        if (cached != null) {
            return cached;
        }

        // The full resolution runs once per class. The result is stored even when it is just the
        // raw simple name, so later calls reuse that fallback instead of trying every source
        // again.
        String name = resolveName(clazz);
        NAME_CACHE.put(clazz, name);

        return name;
    }

    private static String resolveName(Class<?> clazz) {
        // Every later step compares against this simple name: the custom mapping, the pattern
        // test, the known table and the Fabric result. Nested classes report only their innermost
        // name here, without the enclosing class.
        String simpleName = clazz.getSimpleName();

        // User mappings come first and override every other source, including names that already
        // look readable. Because the key is the simple name only, two classes with the same simple
        // name in different packages receive the same custom label.
        String customMapping = CustomMappingsConfig.getMapping(simpleName);
        if (customMapping != null) {
            return customMapping;
        }

        // A simple name that does not start with "class_" and is not one to three lowercase ASCII
        // letters is taken as readable and returned unchanged. For example, "ChatMessageC2SPacket"
        // returns here. "class_2797" and "abc" both continue, and "Abc" returns here because the
        // pattern allows lowercase letters only.
        if (!simpleName.startsWith("class_") && !simpleName.matches("^[a-z]{1,3}$")) {
            return simpleName;
        }

        // getCanonicalName gives null for anonymous and local classes, so those skip this step.
        // The whole dotted name must be free of "class_", which includes the package and any
        // enclosing classes. The last dotted segment is then used as the label.
        String canonical = clazz.getCanonicalName();
        if (canonical != null && !canonical.contains("class_")) {
            int lastDot = canonical.lastIndexOf('.');
            if (lastDot >= 0) {
                String name = canonical.substring(lastDot + 1);
                // This check runs on the trimmed segment. A segment such as "class_Foo" is
                // rejected here even though it passed the whole-name test only if no "class_"
                // appeared anywhere, which keeps both checks consistent for nested names.
                if (!name.startsWith("class_")) {
                    return name;
                }
            }
        }

        // Only interfaces declared directly on this class are checked, in declaration order.
        // Interfaces inherited through a superclass are not. The first interface whose simple name
        // contains "Packet" and does not start with "class_" decides the label. For example, a
        // class "abc" implementing "FooPacket" becomes "abc (FooPacket)".
        for (Class<?> iface : clazz.getInterfaces()) {
            String ifaceName = iface.getSimpleName();
            if (ifaceName.contains("Packet") && !ifaceName.startsWith("class_")) {
                return simpleName + " (" + ifaceName + ")";
            }
        }

        // The table lookup uses the exact simple name, so it only matches names written in the
        // same "class_<digits>" form as its keys. Any unlisted name gives null, and the chain
        // moves on to Fabric.
        String mapped = getKnownMapping(simpleName);
        if (mapped != null) {
            return mapped;
        }

        // Any exception from the Fabric step is swallowed, and resolution continues with the
        // field-based hint. A missing or failing loader therefore never stops a label from being
        // produced.
        try {
            String mappedName = getMappedNameViaFabric(clazz);
            // A mapped name equal to the simple name adds nothing, so it is ignored and the field
            // hint gets a chance.
            if (mappedName != null && !mappedName.equals(simpleName)) {
                return mappedName;
            }
        } catch (Exception ignored) {
        }

        // The hint is added as a suffix and does not replace the name. For example, a class
        // "class_X" with a field named "blockPos" becomes "class_X (Position)".
        String hint = analyzePacketType(clazz);
        if (hint != null) {
            return simpleName + " (" + hint + ")";
        }

        // This is the last resort. The raw simple name is returned and then cached like any other
        // label.
        return simpleName;
    }

    /**
     * Uses Fabric's MappingResolver to translate the class's binary name from the "intermediary"
     * namespace into the namespace the game is running under, then keeps only the part after the
     * last dot. Nested classes keep their binary "$" separator, e.g. "Outer$Inner". The method
     * returns null when the name does not change, when the resolver yields null, or when any step
     * throws.
     */
    private static String getMappedNameViaFabric(Class<?> clazz) {
        try {
            FabricLoader fabricLoader = FabricLoader.getInstance();
            MappingResolver mappingResolver = fabricLoader.getMappingResolver();

            // getName returns the fully qualified binary name, which is the form mapClassName
            // expects. The simple name would lack the package and could not be looked up.
            String intermediary = clazz.getName();
            String mapped = mappingResolver.mapClassName("intermediary", intermediary);

            // An unchanged result means the resolver had nothing different to offer for this
            // class. This happens, for example, when the runtime namespace is itself
            // "intermediary". Returning null then lets the caller try the field hint.
            if (mapped != null && !mapped.equals(intermediary)) {
                int lastDot = mapped.lastIndexOf('.');
                // A mapped name without a package has no dot and is returned whole.
                return lastDot >= 0 ? mapped.substring(lastDot + 1) : mapped;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Guesses a broad category from the class's own declared fields. Inherited fields are not
     * looked at, and reflection returns fields in no guaranteed order. The first field that
     * matches any rule decides the result, and null means no field matched. Any reflection
     * exception also gives null.
     */
    private static String analyzePacketType(Class<?> clazz) {
        try {
            for (Field field : clazz.getDeclaredFields()) {
                // Both the field name and the type's simple name are lowercased, so the substring
                // tests below ignore case. For example, "BlockPos" and "entityId" match "blockpos"
                // and "entity".
                String fieldName = field.getName().toLowerCase();
                String fieldType = field.getType().getSimpleName().toLowerCase();

                // The rules are checked in a fixed order for each field, and the first match wins.
                // A field named "playerPos" yields "Position", not "Player", because "pos" is
                // tested first. "chunkPos" also yields "Position".
                if (fieldName.contains("pos") || fieldType.contains("blockpos")) {
                    return "Position";
                }
                // This is the only rule besides Position that also looks at the field's type. A
                // field of any type whose simple name contains "entity" counts, whatever the field
                // is called.
                if (fieldName.contains("entity") || fieldType.contains("entity")) {
                    return "Entity";
                }
                // Reached only when the field name has neither "pos" nor "entity". For example,
                // "playerName" yields "Player", but "playerEntity" has already matched "Entity".
                if (fieldName.contains("player")) {
                    return "Player";
                }
                if (fieldName.contains("chunk")) {
                    return "Chunk";
                }
                // Either substring is enough. "slotIndex" and "inventoryId" both yield
                // "Inventory".
                if (fieldName.contains("inventory") || fieldName.contains("slot")) {
                    return "Inventory";
                }
                // "chatMessage" matches on "chat", and "messageId" matches on "message". Both
                // yield "Chat", unless an earlier field in the list already matched another rule.
                if (fieldName.contains("chat") || fieldName.contains("message")) {
                    return "Chat";
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Tabla de mapeo de paquetes conocidos de obfuscado a legible
     */
    private static String getKnownMapping(String obfuscatedName) {
        // Fixed lookup from exact simple-name strings to readable labels. Any name not listed
        // returns null. Several keys share the same label, so a returned label does not identify
        // one unique class. Labels for nested types use the "Outer.Inner" dotted form. Adding a
        // class means adding one case line, and a case's label is returned as-is, without the
        // suffixes other steps add.
        return switch (obfuscatedName) {
            case "class_2524" -> "PacketEncryptionManager";
            case "class_2528" -> "PacketDecryptor";
            case "class_2529" -> "PacketEncryptor";
            case "class_2532" -> "PacketInflater";
            case "class_2534" -> "PacketDeflater";
            case "class_2540" -> "PacketByteBuf";
            case "class_2547" -> "PacketListener";
            case "class_2548" -> "PacketEncoderException";
            case "class_2596" -> "Packet";
            case "class_2602" -> "ClientPlayPacketListener";
            case "class_2604" -> "EntitySpawnS2CPacket";
            case "class_2606" -> "EntityAnimationS2CPacket";
            case "class_2610" -> "EntitiesDestroyS2CPacket";
            case "class_2613" -> "PlayerAbilitiesS2CPacket";
            case "class_2616" -> "EntityAnimationS2CPacket";
            case "class_2617" -> "StatisticsS2CPacket";
            case "class_2619" -> "LoginSuccessS2CPacket";
            case "class_2620" -> "BlockBreakingProgressS2CPacket";
            case "class_2621" -> "LoginHelloS2CPacket";
            case "class_2622" -> "BlockEntityUpdateS2CPacket";
            case "class_2623" -> "BlockEventS2CPacket";
            case "class_2624" -> "LoginCompressionS2CPacket";
            case "class_2626" -> "BlockUpdateS2CPacket";
            case "class_2627" -> "GameStateChangeS2CPacket";
            case "class_2629" -> "BossBarS2CPacket";
            case "class_2631" -> "BossBarS2CPacket";
            case "class_2632" -> "DifficultyS2CPacket";
            case "class_2633" -> "CommandTreeS2CPacket";
            case "class_2634" -> "OpenScreenS2CPacket";
            case "class_2635" -> "GameMessageS2CPacket";
            case "class_2637" -> "ChunkDeltaUpdateS2CPacket";
            case "class_2639" -> "CommandSuggestionsS2CPacket";
            case "class_2641" -> "CommandTreeS2CPacket";
            case "class_2642" -> "CommandTreeS2CPacket.CommandNodeData";
            case "class_2643" -> "CommandSuggestionsS2CPacket";
            case "class_2645" -> "CloseScreenS2CPacket";
            case "class_2647" -> "BlockBreakingProgressS2CPacket";
            case "class_2648" -> "OpenMountScreenS2CPacket";
            case "class_2649" -> "InventoryS2CPacket";
            case "class_2651" -> "ScreenHandlerPropertyUpdateS2CPacket";
            case "class_2653" -> "ScreenHandlerSlotUpdateS2CPacket";
            case "class_2656" -> "CooldownUpdateS2CPacket";
            case "class_2658" -> "CustomPayloadS2CPacket";
            case "class_2660" -> "DifficultyS2CPacket";
            case "class_2661" -> "DisconnectS2CPacket";
            case "class_2663" -> "EntityStatusS2CPacket";
            case "class_2664" -> "ExplosionS2CPacket";
            case "class_2665" -> "UnloadChunkS2CPacket";
            case "class_2666" -> "UnloadChunkS2CPacket";
            case "class_2668" -> "GameStateChangeS2CPacket";
            case "class_2670" -> "KeepAliveS2CPacket";
            case "class_2672" -> "ChunkDataS2CPacket";
            case "class_2673" -> "WorldEventS2CPacket";
            case "class_2675" -> "ParticleS2CPacket";
            case "class_2676" -> "LightUpdateS2CPacket";
            case "class_2678" -> "GameJoinS2CPacket";
            case "class_2680" -> "EntityPassengersSetS2CPacket";
            case "class_2682" -> "LookAtS2CPacket";
            case "class_2683" -> "MapUpdateS2CPacket";
            case "class_2684" -> "EntityS2CPacket";
            case "class_2685" -> "EntityS2CPacket.MoveRelative";
            case "class_2686" -> "EntityS2CPacket.RotateAndMoveRelative";
            case "class_2687" -> "EntityS2CPacket.Rotate";
            case "class_2688" -> "NbtQueryResponseS2CPacket";
            case "class_2692" -> "VehicleMoveS2CPacket";
            case "class_2693" -> "SignEditorOpenS2CPacket";
            case "class_2694" -> "OpenHorseScreenS2CPacket";
            case "class_2695" -> "CraftFailedResponseS2CPacket";
            case "class_2696" -> "PlayerAbilitiesS2CPacket";
            case "class_2697" -> "CraftFailedResponseS2CPacket";
            case "class_2700" -> "ParticleS2CPacket";
            case "class_2703" -> "PlayerListS2CPacket";
            case "class_2705" -> "PlayerListS2CPacket.Entry";
            case "class_2706" -> "MapUpdateS2CPacket";
            case "class_2707" -> "LookAtS2CPacket";
            case "class_2708" -> "PlayerPositionLookS2CPacket";
            case "class_2709" -> "PositionFlag";
            case "class_2710" -> "SetTradeOffersS2CPacket";
            case "class_2716" -> "EntitiesDestroyS2CPacket";
            case "class_2718" -> "RemoveEntityStatusEffectS2CPacket";
            case "class_2720" -> "ResourcePackSendS2CPacket";
            case "class_2724" -> "PlayerRespawnS2CPacket";
            case "class_2726" -> "EntitySetHeadYawS2CPacket";
            case "class_2729" -> "SelectAdvancementTabS2CPacket";
            case "class_2730" -> "StatisticsS2CPacket";
            case "class_2733" -> "TeamS2CPacket";
            case "class_2734" -> "SetCameraEntityS2CPacket";
            case "class_2735" -> "UpdateSelectedSlotS2CPacket";
            case "class_2736" -> "ScoreboardDisplayS2CPacket";
            case "class_2739" -> "EntityTrackerUpdateS2CPacket";
            case "class_2740" -> "EntityAttachS2CPacket";
            case "class_2743" -> "EntityVelocityUpdateS2CPacket";
            case "class_2744" -> "EntityEquipmentUpdateS2CPacket";
            case "class_2745" -> "SelectAdvancementTabS2CPacket";
            case "class_2747" -> "ExperienceBarUpdateS2CPacket";
            case "class_2748" -> "ExperienceBarUpdateS2CPacket";
            case "class_2749" -> "HealthUpdateS2CPacket";
            case "class_2751" -> "ScoreboardObjectiveUpdateS2CPacket";
            case "class_2752" -> "EntityPassengersSetS2CPacket";
            case "class_2753" -> "SetCameraEntityS2CPacket";
            case "class_2755" -> "WorldBorderS2CPacket";
            case "class_2757" -> "ScoreboardScoreUpdateS2CPacket";
            case "class_2759" -> "PlayerSpawnPositionS2CPacket";
            case "class_2761" -> "WorldTimeUpdateS2CPacket";
            case "class_2763" -> "AdvancementUpdateS2CPacket";
            case "class_2765" -> "PlaySoundFromEntityS2CPacket";
            case "class_2767" -> "PlaySoundS2CPacket";
            case "class_2770" -> "StopSoundS2CPacket";
            case "class_2771" -> "PlaySoundFromEntityS2CPacket";
            case "class_2772" -> "PlayerListHeaderS2CPacket";
            case "class_2773" -> "StopSoundS2CPacket";
            case "class_2774" -> "NbtQueryResponseS2CPacket";
            case "class_2775" -> "ItemPickupAnimationS2CPacket";
            case "class_2777" -> "EntityPositionS2CPacket";
            case "class_2778" -> "DeathMessageS2CPacket";
            case "class_2779" -> "AdvancementUpdateS2CPacket";
            case "class_2781" -> "EntityAttributesS2CPacket";
            case "class_2782" -> "EntityAttributesS2CPacket.Entry";
            case "class_2783" -> "EntityStatusEffectS2CPacket";
            case "class_2786" -> "ResourcePackSendS2CPacket";
            case "class_2787" -> "KeepAliveS2CPacket";
            case "class_2788" -> "SynchronizeRecipesS2CPacket";
            case "class_2790" -> "SynchronizeTagsS2CPacket";
            case "class_2792" -> "ServerPlayPacketListener";
            case "class_2793" -> "TeleportConfirmC2SPacket";
            case "class_2795" -> "QueryBlockNbtC2SPacket";
            case "class_2797" -> "ChatMessageC2SPacket";
            case "class_2799" -> "ClientStatusC2SPacket";
            case "class_2800" -> "ClientStatusC2SPacket.Mode";
            case "class_2803" -> "ClientOptionsC2SPacket";
            case "class_2805" -> "RequestCommandCompletionsC2SPacket";
            case "class_2809" -> "ClientStatusC2SPacket";
            case "class_2811" -> "ButtonClickC2SPacket";
            case "class_2813" -> "ClickSlotC2SPacket";
            case "class_2815" -> "CloseHandledScreenC2SPacket";
            case "class_2817" -> "CustomPayloadC2SPacket";
            case "class_2820" -> "BookUpdateC2SPacket";
            case "class_2822" -> "QueryEntityNbtC2SPacket";
            case "class_2824" -> "PlayerInteractEntityC2SPacket";
            case "class_2825" -> "JigsawGeneratingC2SPacket";
            case "class_2827" -> "KeepAliveC2SPacket";
            case "class_2828" -> "PlayerMoveC2SPacket";
            case "class_2829" -> "PlayerMoveC2SPacket.PositionAndOnGround";
            case "class_2830" -> "PlayerMoveC2SPacket.Full";
            case "class_2831" -> "PlayerMoveC2SPacket.LookAndOnGround";
            case "class_2832" -> "PlayerMoveC2SPacket$PositionAndOnGround";
            case "class_2833" -> "VehicleMoveC2SPacket";
            case "class_2836" -> "BoatPaddleStateC2SPacket";
            case "class_2840" -> "CraftRequestC2SPacket";
            case "class_2842" -> "UpdatePlayerAbilitiesC2SPacket";
            case "class_2846" -> "PlayerActionC2SPacket";
            case "class_2847" -> "PlayerActionC2SPacket.Action";
            case "class_2848" -> "ClientCommandC2SPacket";
            case "class_2849" -> "ClientCommandC2SPacket.Mode";
            case "class_2851" -> "PlayerInputC2SPacket";
            case "class_2853" -> "RecipeBookDataC2SPacket";
            case "class_2855" -> "RenameItemC2SPacket";
            case "class_2856" -> "ResourcePackStatusC2SPacket";
            case "class_2857" -> "ResourcePackStatusC2SPacket.Status";
            case "class_2859" -> "AdvancementTabC2SPacket";
            case "class_2860" -> "AdvancementTabC2SPacket.Action";
            case "class_2863" -> "SelectMerchantTradeC2SPacket";
            case "class_2866" -> "UpdateBeaconC2SPacket";
            case "class_2867" -> "RecipeBookDataC2SPacket";
            case "class_2868" -> "UpdateSelectedSlotC2SPacket";
            case "class_2869" -> "ResourcePackStatusC2SPacket";
            case "class_2870" -> "UpdateCommandBlockC2SPacket";
            case "class_2871" -> "UpdateCommandBlockMinecartC2SPacket";
            case "class_2873" -> "CreativeInventoryActionC2SPacket";
            case "class_2875" -> "UpdateStructureBlockC2SPacket";
            case "class_2877" -> "UpdateSignC2SPacket";
            case "class_2879" -> "HandSwingC2SPacket";
            case "class_2884" -> "SpectatorTeleportC2SPacket";
            case "class_2885" -> "PlayerInteractBlockC2SPacket";
            case "class_2886" -> "PlayerInteractItemC2SPacket";
            case "class_2889" -> "HandshakeC2SPacket";
            case "class_2890" -> "ServerHandshakePacketListener";
            case "class_2896" -> "ClientLoginPacketListener";
            case "class_2899" -> "LoginQueryRequestS2CPacket";
            case "class_2901" -> "LoginSuccessS2CPacket";
            case "class_2905" -> "LoginHelloS2CPacket";
            case "class_2907" -> "LoginCompressionS2CPacket";
            case "class_2909" -> "LoginDisconnectS2CPacket";
            case "class_2911" -> "ServerLoginPacketListener";
            case "class_2913" -> "LoginQueryResponseC2SPacket";
            case "class_2915" -> "LoginHelloC2SPacket";
            case "class_2917" -> "LoginKeyC2SPacket";
            case "class_2921" -> "ClientQueryPacketListener";
            case "class_2923" -> "PingResultS2CPacket";
            case "class_2924" -> "QueryResponseS2CPacket";
            case "class_2933" -> "ServerQueryPacketListener";
            case "class_2935" -> "QueryPingC2SPacket";
            case "class_2937" -> "QueryRequestC2SPacket";
            case "class_3753" -> "UpdateJigsawC2SPacket";
            case "class_3895" -> "OpenWrittenBookS2CPacket";
            case "class_3943" -> "SetTradeOffersS2CPacket";
            case "class_3944" -> "OpenScreenS2CPacket";
            case "class_4210" -> "UpdateDifficultyC2SPacket";
            case "class_4211" -> "UpdateDifficultyLockC2SPacket";
            case "class_4273" -> "ChunkLoadDistanceS2CPacket";
            case "class_4282" -> "ChunkRenderDistanceCenterS2CPacket";
            case "class_4463" -> "PlayerActionResponseS2CPacket";
            case "class_5194" -> "JigsawGeneratingC2SPacket";
            case "class_5402" -> "GameStateChangeS2CPacket.Reason";
            case "class_5427" -> "RecipeCategoryOptionsC2SPacket";
            case "class_5489" -> "QueryBlockNbtC2SPacket";
            case "class_5490" -> "QueryEntityNbtC2SPacket";
            case "class_5748" -> "TagPacketSerializer.Serialized";
            case "class_5880" -> "BossBarS2CPacket.AddAction";
            case "class_5881" -> "BossBarS2CPacket.Consumer";
            case "class_5882" -> "BossBarS2CPacket.Action";
            case "class_5883" -> "BossBarS2CPacket.Type";
            case "class_5884" -> "BossBarS2CPacket.UpdateNameAction";
            case "class_5885" -> "BossBarS2CPacket.UpdateProgressAction";
            case "class_5886" -> "BossBarS2CPacket.UpdatePropertiesAction";
            case "class_5887" -> "BossBarS2CPacket.UpdateStyleAction";
            case "class_5888" -> "ClearTitleS2CPacket";
            case "class_5889" -> "WorldBorderInitializeS2CPacket";
            case "class_5890" -> "EndCombatS2CPacket";
            case "class_5891" -> "EnterCombatS2CPacket";
            case "class_5892" -> "DeathMessageS2CPacket";
            case "class_5893" -> "PlayerListS2CPacket.Action";
            case "class_5894" -> "OverlayMessageS2CPacket";
            case "class_5895" -> "WorldBorderCenterChangedS2CPacket";
            case "class_5896" -> "WorldBorderInterpolateSizeS2CPacket";
            case "class_5897" -> "WorldBorderSizeChangedS2CPacket";
            case "class_5898" -> "WorldBorderWarningTimeChangedS2CPacket";
            case "class_5899" -> "WorldBorderWarningBlocksChangedS2CPacket";
            case "class_5900" -> "TeamS2CPacket";
            case "class_5901" -> "TeamS2CPacket.Operation";
            case "class_5902" -> "TeamS2CPacket.SerializableTeam";
            case "class_5903" -> "SubtitleS2CPacket";
            case "class_5904" -> "TitleS2CPacket";
            case "class_5905" -> "TitleFadeS2CPacket";
            case "class_5906" -> "PlayerInteractEntityC2SPacket.InteractTypeHandler";
            case "class_5909" -> "PlayerInteractEntityC2SPacket.InteractHandler";
            case "class_5910" -> "PlayerInteractEntityC2SPacket.InteractAtHandler";
            case "class_5911" -> "PlayerMoveC2SPacket.OnGroundOnly";
            case "class_5944" -> "LoginQueryRequestS2CPacket";
            case "class_5981" -> "ServerNetworkIo.DelayingChannelInboundHandler.Packet";
            case "class_6373" -> "CommonPingS2CPacket";
            case "class_6374" -> "CommonPongC2SPacket";
            case "class_6509" -> "PacketEvent";
            case "class_6510" -> "PacketEvent.Names";
            case "class_6603" -> "ChunkData";
            case "class_6604" -> "ChunkData.BlockEntityData";
            case "class_6605" -> "ChunkData.BlockEntityVisitor";
            case "class_6606" -> "LightData";
            case "class_6682" -> "SimulationDistanceS2CPacket";
            case "class_6768" -> "NetworkIoStatistics.PacketStatistics";
            case "class_6769" -> "PacketSample";
            case "class_6857" -> "ServerCrashSafePacketListener";
            case "class_6864" -> "TagPacketSerializer";
            case "class_7204" -> "SequencedPacketCreator";
            case "class_7232" -> "CommandTreeS2CPacket.ArgumentNode";
            case "class_7233" -> "CommandTreeS2CPacket.LiteralNode";
            case "class_7234" -> "CommandTreeS2CPacket.CommandTree";
            case "class_7235" -> "CommandTreeS2CPacket.SuggestableNode";
            case "class_7438" -> "ChatMessageS2CPacket";
            case "class_7439" -> "GameMessageS2CPacket";
            case "class_7472" -> "CommandExecutionC2SPacket";
            case "class_7473" -> "CommandExecutionC2SPacket";
            case "class_7495" -> "ServerMetadataS2CPacket";
            case "class_7597" -> "ChatSuggestionsS2CPacket";
            case "class_7598" -> "ChatSuggestionsS2CPacket.Action";
            case "class_7617" -> "RemoveMessageS2CPacket";
            case "class_7633" -> "TickablePacketListener";
            case "class_7640" -> "MessageAcknowledgmentC2SPacket";
            case "class_7648" -> "PacketCallbacks";
            case "class_7827" -> "ProfilelessChatMessageS2CPacket";
            case "class_7828" -> "PlayerRemoveS2CPacket";
            case "class_7829" -> "PlayerListS2CPacket.Action.Reader";
            case "class_7830" -> "PlayerListS2CPacket.Action.Writer";
            case "class_7831" -> "PlayerListS2CPacket.Serialized";
            case "class_7832" -> "FeaturesS2CPacket";
            case "class_7833" -> "FeaturesS2CPacket";
            case "class_7861" -> "PlayerSessionC2SPacket";
            case "class_8035" -> "PacketBundler";
            case "class_8036" -> "PacketUnbundler";
            case "class_8037" -> "BundleSplitterPacket";
            case "class_8038" -> "BundlePacket";
            case "class_8039" -> "PacketBundleHandler";
            case "class_8040" -> "PacketBundleHandler.Bundler";
            case "class_8042" -> "BundleS2CPacket";
            case "class_8043" -> "DamageTiltS2CPacket";
            case "class_8049" -> "BundleS2CPacket";
            case "class_8137" -> "ClientCommonNetworkHandler.QueuedPacket";
            case "class_8143" -> "EntityDamageS2CPacket";
            case "class_8212" -> "ChunkBiomeDataS2CPacket";
            case "class_8213" -> "ChunkBiomeDataS2CPacket.Serialized";
            case "class_8588" -> "EnterReconfigurationS2CPacket";
            case "class_8589" -> "CommonPlayerSpawnInfo";
            case "class_8590" -> "AcknowledgeChunksC2SPacket";
            case "class_8591" -> "AcknowledgeReconfigurationC2SPacket";
            case "class_8592" -> "ConnectionIntent";
            case "class_8593" -> "EnterConfigurationC2SPacket";
            case "class_8594" -> "LoginQueryResponsePayload";
            case "class_8595" -> "LoginQueryRequestPayload";
            case "class_8596" -> "UnknownLoginQueryResponsePayload";
            case "class_8597" -> "UnknownLoginQueryRequestPayload";
            case "class_8697" -> "ClientPacketListener";
            case "class_8701" -> "ServerPacketListener";
            case "class_8705" -> "ClientCommonPacketListener";
            case "class_8706" -> "ServerCommonPacketListener";
            case "class_8709" -> "BrandCustomPayload";
            case "class_8710" -> "CustomPayload";
            case "class_8711" -> "UnknownCustomPayload";
            case "class_8732" -> "ClientConfigurationPacketListener";
            case "class_8733" -> "ReadyS2CPacket";
            case "class_8734" -> "DynamicRegistriesS2CPacket";
            case "class_8735" -> "ServerConfigurationPacketListener";
            case "class_8736" -> "ReadyC2SPacket";
            case "class_8738" -> "ChunkSentS2CPacket";
            case "class_8739" -> "StartChunkSendS2CPacket";
            case "class_8740" -> "ServerQueryPingPacketListener";
            case "class_8756" -> "PacketSizeChart";
            case "class_8762" -> "PacketSizeLogger";
            case "class_8763" -> "ClientPingResultPacketListener";
            case "class_8791" -> "SyncedClientOptions";
            case "class_8875" -> "SlotChangedStateC2SPacket";
            case "class_8913" -> "UpdateTickRateS2CPacket";
            case "class_8914" -> "TickStepS2CPacket";
            case "class_9006" -> "ScoreboardScoreResetS2CPacket";
            case "class_9053" -> "ResourcePackRemoveS2CPacket";
            case "class_9087" -> "ClientCookieRequestPacketListener";
            case "class_9088" -> "CookieRequestS2CPacket";
            case "class_9089" -> "CookiePackets";
            case "class_9090" -> "ServerCookieResponsePacketListener";
            case "class_9091" -> "CookieResponseC2SPacket";
            case "class_9093" -> "BundleDelimiterS2CPacket";
            case "class_9094" -> "PlayPackets";
            case "class_9096" -> "HandshakePackets";
            case "class_9098" -> "LoginPackets";
            case "class_9100" -> "PingPackets";
            case "class_9102" -> "StatusPackets";
            case "class_9135" -> "PacketCodecs";
            case "class_9136" -> "PacketCodecDispatcher";
            case "class_9137" -> "PacketCodecDispatcher.Builder";
            case "class_9138" -> "PacketCodecDispatcher.PacketType";
            case "class_9139" -> "PacketCodec";
            case "class_9140" -> "PacketCodec.ResultFunction";
            case "class_9141" -> "PacketDecoder";
            case "class_9142" -> "PacketEncoder";
            case "class_9145" -> "PacketType";
            case "class_9148" -> "NetworkStateBuilder.PacketType";
            case "class_9150" -> "StoreCookieS2CPacket";
            case "class_9151" -> "ServerTransferS2CPacket";
            case "class_9152" -> "CommonPackets";
            case "class_9153" -> "CustomPayload.CodecFactory";
            case "class_9154" -> "CustomPayload.Id";
            case "class_9155" -> "CustomPayload.Type";
            case "class_9156" -> "ConfigPackets";
            case "class_9177" -> "CommandSuggestionsS2CPacket.Suggestion";
            case "class_9178" -> "DebugSampleS2CPacket";
            case "class_9179" -> "DebugSubscriptionRequestC2SPacket";
            case "class_9220" -> "SelectKnownPacksC2SPacket";
            case "class_9250" -> "SelectKnownPacksS2CPacket";
            case "class_9448" -> "ResetChatS2CPacket";
            case "class_9449" -> "ChatCommandSignedC2SPacket";
            case "class_9632" -> "ProjectilePowerS2CPacket";
            case "class_9680" -> "PacketSizeLogHandler";
            case "class_9814" -> "CustomReportDetailsS2CPacket";
            case "class_9815" -> "ServerLinksS2CPacket";
            case "class_9827" -> "PacketReportProvider";
            case "class_9828" -> "NetworkState.Unbound.PacketTypeConsumer";
            case "class_9833" -> "MoveMinecartAlongTrackS2CPacket";
            case "class_9834" -> "SetCursorItemS2CPacket";
            case "class_9835" -> "SetPlayerInventoryS2CPacket";
            case "class_9836" -> "ClientTickEndC2SPacket";
            case "class_9837" -> "BundleItemSelectedC2SPacket";
            case "class_10264" -> "EntityPositionSyncS2CPacket";
            case "class_10265" -> "PlayerRotationS2CPacket";
            case "class_10266" -> "RecipeBookAddS2CPacket";
            case "class_10267" -> "RecipeBookAddS2CPacket.Entry";
            case "class_10268" -> "RecipeBookRemoveS2CPacket";
            case "class_10269" -> "RecipeBookSettingsS2CPacket";
            case "class_10370" -> "PickItemFromBlockC2SPacket";
            case "class_10371" -> "PickItemFromEntityC2SPacket";
            case "class_10387" -> "PlayerLoadedC2SPacket";
            case "class_10614" -> "TestInstanceBlockStatusS2CPacket";
            case "class_10615" -> "SetTestBlockC2SPacket";
            case "class_10616" -> "TestInstanceBlockActionC2SPacket";
            case "class_10617" -> "TestInstanceBlockActionC2SPacket.Action";
            case "class_10919" -> "PlayStateFactories.PacketCodecModifierContext";
            case "class_10935" -> "ComponentChanges.PacketCodecFunction";
            case "class_10941" -> "PacketDecoderException";
            case "class_10942" -> "PacketException";
            case "class_10944" -> "PacketCodecDispatcher.UndecoratedException";
            case "class_10945" -> "PacketCodecModifier";
            case "class_11173" -> "WaypointS2CPacket";
            case "class_11174" -> "WaypointS2CPacket.Operation";
            case "class_11406" -> "ClearDialogS2CPacket";
            case "class_11407" -> "ShowDialogS2CPacket";
            case "class_11408" -> "CommandTreeS2CPacket.NodeFactory";
            case "class_11409" -> "CommandTreeS2CPacket.CommandNodeInspector";
            case "class_11410" -> "ChangeGameModeC2SPacket";
            case "class_11411" -> "CustomClickActionC2SPacket";
            case "class_11751" -> "CodeOfConductS2CPacket";
            case "class_11752" -> "AcceptCodeOfConductC2SPacket";
            case "class_11980" -> "PacketApplyBatcher";
            case "class_11981" -> "PacketApplyBatcher.Entry";
            case "class_11982" -> "BlockValueDebugS2CPacket";
            case "class_11983" -> "ChunkValueDebugS2CPacket";
            case "class_11984" -> "EntityValueDebugS2CPacket";
            case "class_11985" -> "EventDebugS2CPacket";
            case "class_11986" -> "GameTestHighlightPosS2CPacket";
            case "class_12004" -> "EntityTrackerEntry.TrackerPacketSender";
            // Null tells resolveName that the table has no entry, so it goes on to the Fabric
            // resolver and the field hint.
            default -> null;
        };
    }

    /**
     * Empties the shared cache, so the next getReadableName call for each class runs resolveName
     * again. This picks up changed custom mappings, or a Fabric resolver that was not ready
     * before. Labels already handed out are not affected.
     */
    public static void clearCache() {
        NAME_CACHE.clear();
    }
}
