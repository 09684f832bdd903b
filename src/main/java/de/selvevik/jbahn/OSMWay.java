/*
 * Extends an Osmosis way with a separate, mutable list of resolved Node objects. The list is
 * filled after construction and is independent of the WayNode references given to the constructor.
 */
package de.selvevik.jbahn;

import java.util.ArrayList;
import java.util.List;

import org.openstreetmap.osmosis.core.domain.v0_6.CommonEntityData;
import org.openstreetmap.osmosis.core.domain.v0_6.Node;
import org.openstreetmap.osmosis.core.domain.v0_6.Way;
import org.openstreetmap.osmosis.core.domain.v0_6.WayNode;

/**
 * OpenStreetMap-Way mit der Liste seiner bekannten Punkte
 *
 */
public class OSMWay extends Way {

    /**
     * Starts empty. Callers add to the returned list directly, so there is no copy.
     */
    private List<Node> nodelist = new ArrayList<Node>();

    public OSMWay(CommonEntityData entityData, List<WayNode> wayNodes) {
        super(entityData, wayNodes);
    }

    public List<Node> getNodelist() {
        return nodelist;
    }

    public void setNodelist(List<Node> nodelist) {
        this.nodelist = nodelist;
    }

    @Override
    public String toString() {
        // Gives the id and the count of known points, e.g. way 11 with nodes 2 and 3 gives "11 (2
        // Punkte)".
        return getId() + " (" + nodelist.size() + " Punkte)";
    }
}
