// Stand-in of Minecraft 1.20.1 (not the game): Ingredient, what a recipe slot accepts: listed items and/or an item tag (matched by item).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of()); // EMPTY
    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    public static Ingredient m_43929_(ItemLike... items) { // of
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) list.add(item.asItem());
        return new Ingredient(List.copyOf(list), List.of());
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(), List.of(tag)); }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.m_41619_();
        if (stack.m_41619_()) return false;
        if (items.contains(stack.m_41720_())) return true;
        for (TagKey<Item> tag : tags) if (stack.is(tag)) return true;
        return false;
    }

    public boolean isEmpty() { return items.isEmpty() && tags.isEmpty(); }

    /** Reads {"item": id}, {"tag": id} or an array of those. */
    public static Ingredient fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement element : array) readValue(element, items, tags);
        } else {
            readValue(json, items, tags);
        }
        return new Ingredient(List.copyOf(items), List.copyOf(tags));
    }

    private static void readValue(JsonElement element, List<Item> items, List<TagKey<Item>> tags) {
        if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object or array of objects");
        JsonObject object = element.getAsJsonObject();
        if (object.has("item") && object.has("tag")) throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        if (object.has("item")) {
            items.add(itemFromJson(object.get("item").getAsString()));
        } else if (object.has("tag")) {
            tags.add(TagKey.create(Registries.ITEM, new ResourceLocation(object.get("tag").getAsString())));
        } else {
            throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
        }
    }

    static Item itemFromJson(String name) {
        ResourceLocation id = new ResourceLocation(name);
        // Air passes this check here, whereas the game rejects an air item entry with an "Empty
        // ingredient not allowed here" error.
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new JsonSyntaxException("Unknown item '" + name + "'");
        return BuiltInRegistries.ITEM.m_7745_(id);
    }

    @Override
    public String toString() { return "Ingredient" + Arrays.toString(new Object[]{items, tags}); }
}
