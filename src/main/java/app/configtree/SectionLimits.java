/*
 * Counts configuration nodes by section type and enforces a maximum per type. Fixed limits are set
 * in the constructor and platform-derived ones in bindSource; increment and decrement keep counts
 * in step as nodes are added and removed, and canAdd checks a prospective child first. Six logic
 * sub-types are normalized to "sectionId.logic" so they share one limit of 128. Counts are keyed
 * by section id, except pages, which are keyed by their parent node, so the page limit applies per
 * parent.
 */
package app.configtree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.jalrerio.knxview.config.util.NodeConditionContext;
import expression.Expression;
import knx.model.parse.Section;
import platform.Platform;

public final class SectionLimits {

	/**
	 * Normalized section id to Integer maximum; an id with no entry is unlimited and not counted.
	 */
	private final Map limits = new HashMap();
	/**
	 * Keys are section-id strings, or parent ConfigNodes for pages; a missing key means a count of
	 * zero.
	 */
	private final Map counts = new HashMap();

	private Platform source;

	SectionLimits(final Platform source) {
		limits.put("sectionId.page", Integer.valueOf(8));
		limits.put("sectionId.psimObj", Integer.valueOf(32));
		limits.put("sectionId.logic", Integer.valueOf(128));
		limits.put("sectionId.emailNotification", Integer.valueOf(32));
		limits.put("sectionId.gsmAction", Integer.valueOf(32));
		limits.put("sectionId.gsmNotification", Integer.valueOf(32));
		// limits that depend on the source settings
		bindSource(source);
	}

	/**
	 * Calling this again overwrites only the platform-derived limits; existing counts are kept and
	 * not rechecked against the new values.
	 */
	public final void bindSource(final Platform source) {
		this.source = source;
		limits.put("sectionId.zone", Integer.valueOf(source.getMaxZones()));
		limits.put("sectionId.map", Integer.valueOf(source.getMaxMaps()));
		limits.put("sectionId.scene", Integer.valueOf(source.getMaxScenes()));
		limits.put("sectionId.sceneObj",
				Integer.valueOf(source.getMaxSceneObjects()));
		limits.put("sectionId.timerChannel",
				Integer.valueOf(source.getMaxTimerChannels()));
		limits.put("sectionId.alarm", Integer.valueOf(source.getMaxAlarms()));
		limits.put("sectionId.camera", Integer.valueOf(source.getMaxCameras()));
		limits.put("sectionId.doorStation", Integer.valueOf(
				source.getMaxDoorStations()));
		limits.put("sectionId.phonebookEntry", Integer.valueOf(source
				.getMaxPhonebookEntries()));
		limits.put("sectionId.sharedVarObj", Integer.valueOf(source.getMaxSharedVarObjects()));
	}

	final void clearCounts() {
		counts.clear();
	}

	/**
	 * The node's current parent is used as the page key. Example: logic limit 128 with a count of
	 * 127 becomes 128; a further call throws IllegalStateException and leaves the count unchanged.
	 */
	final void increment(final ConfigNode node) {
		final String sectionId = normalizeSectionId(node.getSectionId());
		final Integer limit = (Integer) limits.get(sectionId);
		if (limit != null) {
			final Object key = keyFor(sectionId, (ConfigNode) node.getParent());
			final int count = countFor(key);
			if (count < limit.intValue()) {
				counts.put(key, Integer.valueOf(count + 1));
			} else {
				throw new IllegalStateException("Maximum size reached for: " + key);
			}
		}
	}

	/**
	 * A count that falls to zero or below is removed rather than stored, so countFor keeps
	 * returning 0 instead of a negative number.
	 */
	final void decrement(final ConfigNode parent, final ConfigNode node) {
		final String sectionId = normalizeSectionId(node.getSectionId());
		if (sectionId == null || limits.get(sectionId) == null) {
			return;
		}
		final Object key = keyFor(sectionId, parent);
		final int newCount = countFor(key) - 1;
		if (newCount <= 0) {
			counts.remove(key);
		} else {
			counts.put(key, Integer.valueOf(newCount));
		}
		// When a zone is removed, any count keyed by that zone node itself, such as its per-parent
		// page count, is dropped too.
		if (sectionId.equals("sectionId.zone")) {
			counts.remove(node);
		}
	}

	/**
	 * Returns false for a null section or when the section's condition, evaluated against the
	 * parent, is false; otherwise true unless the normalized type's count has already reached its
	 * limit.
	 */
	public final boolean canAdd(final Section section,
			final ConfigNode parentNode) {
		if (section == null) {
			// the parent takes no children by hand
			return false;
		}
		final Expression condition = section.getCondition();
		if (condition != null
				&& !((Boolean) condition.evaluate(
						new NodeConditionContext(parentNode)))
						.booleanValue()) {
			return false;
		}
		final String sectionId = normalizeSectionId(section.getType());
		final int curCount = countFor(keyFor(sectionId, parentNode));
		final Integer limit = (Integer) limits.get(sectionId);
		return limit == null || curCount < limit.intValue();
	}

	private int countFor(final Object key) {
		final Integer count = (Integer) counts.get(key);
		return count != null ? count.intValue() : 0;
	}

	/**
	 * Page totals add up every node-keyed count; other ids are normalized first, so
	 * "sectionId.delayer" reports the shared logic count.
	 */
	public final int sectionCount(final String sectionId) {
		if ("sectionId.page".equals(sectionId)) {
			// pages are counted per parent node, so sum all node keys
			int sum = 0;
			final Set entrySet = counts.entrySet();
			for (final Iterator iterator = entrySet.iterator(); iterator
					.hasNext();) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				if (entry.getKey() instanceof ConfigNode) {
					sum += ((Integer) entry.getValue()).intValue();
				}
			}

			return sum;
		} else {
			return countFor(normalizeSectionId(sectionId));
		}
	}

	/**
	 * Pages allow eight per zone, e.g. 4 zones give 32; an id with no limit entry throws a
	 * NullPointerException on unboxing.
	 */
	public final int limitOf(final String sectionId) {
		if ("sectionId.page".equals(sectionId)) {
			return source.getMaxZones() << 3;
		} else {
			return ((Integer) limits.get(normalizeSectionId(sectionId)))
					.intValue();
		}
	}

	private static String normalizeSectionId(final String sectionId) {
		return "sectionId.logicGate".equals(sectionId)
				|| "sectionId.multiplexer".equals(sectionId)
				|| "sectionId.delayer".equals(sectionId)
				|| "sectionId.comparator".equals(sectionId)
				|| "sectionId.arithmeticFunc".equals(sectionId)
				|| "sectionId.converter".equals(sectionId) ? "sectionId.logic" : sectionId;
	}

	/**
	 * Pages get one counter per parent node; every other section id shares one global counter.
	 */
	private static Object keyFor(final String sectionId,
			final ConfigNode parent) {
		return "sectionId.page".equals(sectionId) ? parent : sectionId;
	}
}
