package app.common;

import java.util.BitSet;
import java.util.List;

/**
 * The entries of a schema picked by the set bits of a bit set (BitSetIterator walks them): bit i
 * stands for entry i of the schema its parent's container owns.
 */
final class SetBitsView {
    /**
     * Bit i set means schema entry i is picked; a cleared bit leaves that entry out.
     */
    public final BitSet bits;
    public final Parent parent;

    SetBitsView(BitSet bits, Parent parent) {
        this.bits = bits;
        this.parent = parent;
    }

    /**
     * The schema is reached as parent.container.owner.getSchema(), and each link is final.
     */
    static final class Parent {
        public final Container container;

        Parent(Container container) {
            this.container = container;
        }
    }

    static final class Container {
        public final SchemaOwner owner;

        Container(SchemaOwner owner) {
            this.owner = owner;
        }
    }

    interface SchemaOwner {
        Schema getSchema();
    }

    interface Schema {
        List getEntries();
    }
}
