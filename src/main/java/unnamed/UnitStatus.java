/*
 * Holds a unit's name, hp and energy percentages and an optional companion, and toString turns
 * them into one status line, with the companion's own line nested in square brackets.
 */
package unnamed;

public final class UnitStatus {
    private String name = null;
    private int hp = 0;
    private int energy = 0;
    private UnitStatus companion = null;

    public final void setName(String value) {
        if (value != null) {
            // A null value keeps the previous name. The value is trimmed first, then one leading
            // colon is dropped, so " :crew " becomes "crew"; a second colon would stay.
            this.name = value.trim();
            this.name = this.name.startsWith(":") ? this.name.substring(1) : this.name;
        }
    }

    public final void setHp(int hp) {
        this.hp = hp;
    }

    public final void setEnergy(int energy) {
        this.energy = energy;
    }

    public final void setCompanion(UnitStatus companion) {
        this.companion = companion;
    }

    public final String toString() {
        StringBuffer stringBuffer;
        (stringBuffer = new StringBuffer()).append(this.name).append("：");
        stringBuffer.append("血量(");
        stringBuffer.append(this.hp).append("%");
        stringBuffer.append(") ");
        stringBuffer.append("精力(");
        stringBuffer.append(this.energy).append("%");
        stringBuffer.append(") ");
        if (this.companion != null) {
            stringBuffer.append("[");
            stringBuffer.append(this.companion.toString());
            stringBuffer.append("]");
        } else {
            // With no companion, the space after the energy part is removed, so the line ends with
            // its closing parenthesis; with a companion, that space separates it from the
            // bracketed part.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }

        return stringBuffer.toString();
    }
}
