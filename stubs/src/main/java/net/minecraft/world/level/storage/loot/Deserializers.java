// Stand-in of Minecraft 1.20.1 (not the game): Deserializers, reads the loot table JSON format (pools, entries, conditions, functions, numbers) for the types the data uses.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootingEnchantFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

public final class Deserializers {
    private Deserializers() { }

    public static LootTable table(JsonObject json) {
        List<LootPool> pools = new ArrayList<>();
        int index = 0;
        for (JsonElement pool : array(json, "pools")) pools.add(pool(pool.getAsJsonObject(), index++));
        return new LootTable(new ArrayList<>(pools), functions(json));
    }

    static LootPool pool(JsonObject json, int index) {
        List<LootPoolEntryContainer> entries = new ArrayList<>();
        for (JsonElement entry : array(json, "entries")) entries.add(entry(entry.getAsJsonObject()));
        NumberProvider rolls = number(json.get("rolls"));
        NumberProvider bonus = json.has("bonus_rolls") ? number(json.get("bonus_rolls")) : ConstantValue.m_165692_(0.0F);
        // Forge names unnamed pools: the first "main", then "pool<index>"
        String name = json.has("name") ? json.get("name").getAsString() : index == 0 ? "main" : "pool" + index;
        return new LootPool(entries, conditions(json), functions(json), rolls, bonus, name);
    }

    static LootPoolEntryContainer entry(JsonObject json) {
        String type = id(json, "type");
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        int quality = json.has("quality") ? json.get("quality").getAsInt() : 0;
        switch (type) {
            case "minecraft:item" -> {
                ResourceLocation itemId = new ResourceLocation(json.get("name").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(itemId)) throw new JsonParseException("Unknown item " + itemId);
                Item item = BuiltInRegistries.ITEM.m_7745_(itemId);
                return new LootItem(item, weight, quality, conditions(json), functions(json));
            }
            // Only item entries are read here; the game's other entry types, such as tag, empty,
            // nested tables and alternatives, throw.
            default -> throw new JsonParseException("Unsupported loot entry type " + type);
        }
    }

    static List<LootItemCondition> conditions(JsonObject json) {
        List<LootItemCondition> list = new ArrayList<>();
        for (JsonElement element : array(json, "conditions")) list.add(condition(element.getAsJsonObject()));
        return list;
    }

    static LootItemCondition condition(JsonObject json) {
        String type = id(json, "condition");
        return switch (type) {
            case "minecraft:random_chance" -> new LootItemRandomChanceCondition(json.get("chance").getAsFloat());
            case "minecraft:killed_by_player" -> {
                boolean inverse = json.has("inverse") && json.get("inverse").getAsBoolean();
                yield inverse ? context -> !LootItemKilledByPlayerCondition.INSTANCE.test(context) : LootItemKilledByPlayerCondition.INSTANCE;
            }
            case "minecraft:inverted" -> {
                LootItemCondition inner = condition(json.getAsJsonObject("term"));
                yield context -> !inner.test(context);
            }
            // Only these three condition types are read; any other condition the game accepts
            // throws here.
            default -> throw new JsonParseException("Unsupported loot condition " + type);
        };
    }

    static List<LootItemFunction> functions(JsonObject json) {
        List<LootItemFunction> list = new ArrayList<>();
        for (JsonElement element : array(json, "functions")) list.add(function(element.getAsJsonObject()));
        return list;
    }

    static LootItemFunction function(JsonObject json) {
        String type = id(json, "function");
        List<LootItemCondition> conditions = conditions(json);
        LootItemFunction function = switch (type) {
            case "minecraft:set_count" -> new SetItemCountFunction(number(json.get("count")), json.has("add") && json.get("add").getAsBoolean());
            case "minecraft:looting_enchant" -> new LootingEnchantFunction(number(json.get("count")), json.has("limit") ? json.get("limit").getAsInt() : 0);
            case "minecraft:enchant_with_levels" -> {
                NumberProvider levels = number(json.get("levels"));
                boolean treasure = json.has("treasure") && json.get("treasure").getAsBoolean();
                yield (stack, context) -> EnchantmentHelper.enchantItem(context.getRandom(), stack, levels.getInt(context), treasure);
            }
            // The game's optional add flag for this function is not read here.
            case "minecraft:set_enchantments" -> {
                Map<Enchantment, NumberProvider> levels = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("enchantments").entrySet()) {
                    levels.put(BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation(e.getKey())), number(e.getValue()));
                }
                yield (stack, context) -> {
                    ItemStack result = stack.m_150930_(Items.f_42517_) ? new ItemStack(Items.f_42690_) : stack;
                    levels.forEach((enchantment, level) -> {
                        if (result.m_150930_(Items.f_42690_)) EnchantedBookItem.m_41153_(result, new EnchantmentInstance(enchantment, level.getInt(context)));
                        else result.m_41663_(enchantment, level.getInt(context));
                    });
                    return result;
                };
            }
            // Only these four function types are read; the game accepts many more, which throw
            // here.
            default -> throw new JsonParseException("Unsupported loot function " + type);
        };
        if (conditions.isEmpty()) return function;
        return (stack, context) -> {
            for (LootItemCondition condition : conditions) if (!condition.test(context)) return stack;
            return function.apply(stack, context);
        };
    }

    /** A plain number is a constant; an object is constant or uniform (the default). */
    public static NumberProvider number(JsonElement json) {
        if (json == null) throw new JsonParseException("Missing number");
        if (json.isJsonPrimitive()) return ConstantValue.m_165692_(json.getAsFloat());
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? new ResourceLocation(object.get("type").getAsString()).toString() : "minecraft:uniform";
        return switch (type) {
            case "minecraft:constant" -> ConstantValue.m_165692_(object.get("value").getAsFloat());
            case "minecraft:uniform" -> new UniformGenerator(number(object.get("min")), number(object.get("max")));
            // Only constant and uniform are read; the game's other number providers, such as
            // binomial, throw here.
            default -> throw new JsonParseException("Unsupported number provider " + type);
        };
    }

    private static String id(JsonObject json, String key) {
        if (!json.has(key)) throw new JsonParseException("Missing " + key);
        return new ResourceLocation(json.get(key).getAsString()).toString();
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }
}
