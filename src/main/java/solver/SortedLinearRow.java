/*
 * Sparse row of variable coefficients for a linear solver, kept as a singly linked list threaded
 * through three parallel arrays (ids, values, next slot) and ordered by ascending variable id.
 * Freed slots are marked with id -1, and tail and full choose where the next entry goes. When no
 * free slot remains, the arrays double in size. put, add and remove keep each Variable's reference
 * count in step with membership. Lookups by position or by variable walk the list from head,
 * bounded by size, so each one takes linear time.
 */
package solver;

import java.util.Arrays;

public class SortedLinearRow implements RowVariables {
    public final RowSystem system;
    public float[] values;
    /**
     * add treats any magnitude below 1e-3 as zero. The field is static, so all rows share one
     * threshold.
     */
    public static float epsilon = 1e-3f;
    /**
     * A value of -1 marks a freed slot that can be reused.
     */
    public int[] variableIds;
    /**
     * Holds the slot of the next entry in id order, with -1 ending the list.
     */
    public int[] nextIndices;
    public int head = -1;
    /**
     * While not full, this is the highest slot handed out. Once full, it is the slot most recently
     * freed.
     */
    public int tail = -1;
    public int size = 0;
    /**
     * Doubles each time the arrays grow, for example 8, then 16, then 32.
     */
    public int capacity = 8; // Initial capacity
    public final Row owner;

    /**
     * Set once tail reaches the end of the arrays, after which new entries come from freed slots.
     */
    public boolean full = false;

    /**
     * Cleared only by remove in this class.
     */
    public Variable cachedVariable = null;

    public SortedLinearRow(Row owner, RowSystem system) {
        this.owner = owner;
        this.system = system;
        this.variableIds = new int[capacity];
        this.nextIndices = new int[capacity];
        this.values = new float[capacity];
    }

    @Override
    public Variable getVariable(int index) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (i == index) {
                return system.variables[variableIds[current]];
            }
            current = nextIndices[current];
            i++;
        }
        return null;
    }

    @Override
    public float getVariableValue(int index) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (i == index) {
                return values[current];
            }
            current = nextIndices[current];
            i++;
        }
        return 0;
    }

    @Override
    public void invert() {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            values[current] *= -1;
            current = nextIndices[current];
            i++;
        }
    }

    @Override
    public final void put(Variable variable, float value) {
        if (value == 0) {
            remove(variable, true);
            return;
        }
        // An empty row puts its first entry in slot 0.
        if (head == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.references++;
            variable.addClientRow(owner);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int current = head;
        int prev = -1;
        int i = 0;
        while (current != -1 && i < size) {
            // An existing id only has its value replaced, and its reference count is unchanged.
            if (variableIds[current] == variable.id) {
                values[current] = value;
                return;
            }
            // Because the list ascends, prev ends as the last entry with a smaller id. A prev of
            // -1 means the new entry goes before head.
            if (variableIds[current] < variable.id) {
                prev = current;
            }
            current = nextIndices[current];
            i++;
        }
        // Once full, reuse the last freed slot if there is one
        int newIndex = tail;
        // Example: with 8 slots, full, and tail 3 freed, slot 3 is reused. If slot 3 is occupied
        // again, newIndex becomes 8, which triggers the scan or growth below.
        if (full) {
            if (variableIds[tail] != -1) {
                newIndex = variableIds.length;
            }
        } else {
            newIndex = tail + 1;
        }
        // The scan runs only when some slot is free, that is, when size is below the length.
        if (newIndex >= variableIds.length && size < variableIds.length) {
            for (i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    newIndex = i;
                    break;
                }
            }
        }
        // Growth example: with length 8 the entry goes into slot 8 of 16-slot arrays, and tail is
        // set to 7 and then stepped to 8 below.
        if (newIndex >= variableIds.length) {
            newIndex = variableIds.length;
            capacity = capacity * 2;
            full = false;
            tail = newIndex - 1;
            // Arrays.copyOf fills the new slots with 0, not -1, so the free-slot scan never picks
            // them. They are reached only through tail.
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }
        variableIds[newIndex] = variable.id;
        values[newIndex] = value;

        // Splices the entry after prev, or makes it the new head.
        if (prev != -1) {
            nextIndices[newIndex] = nextIndices[prev];
            nextIndices[prev] = newIndex;
        } else {
            nextIndices[newIndex] = head;
            head = newIndex;
        }
        variable.references++;
        variable.addClientRow(owner);
        size++;
        if (!full) {
            tail++;
        }

        // When size equals the length, every slot is occupied.
        if (size >= variableIds.length) {
            full = true;
        }

        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    @Override
    public final void clear() {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            // system.variables is indexed by variable id.
            Variable v = system.variables[variableIds[current]];
            if (v != null) {
                v.removeClientRow(owner);
            }
            current = nextIndices[current];
            i++;
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public final float remove(Variable variable, boolean removeFromClient) {
        // The cache is cleared even when the variable is not in the row.
        if (cachedVariable == variable) {
            cachedVariable = null;
        }
        if (head == -1) {
            return 0;
        }

        int current = head;
        int prev = -1;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[prev] = nextIndices[current];
                }
                if (removeFromClient) {
                    variable.removeClientRow(owner);
                }
                variable.references--;
                size--;
                // The slot is marked free while its value stays readable for the return. When the
                // row is full, tail then points at this slot so the next insertion reuses it.
                variableIds[current] = -1;
                if (full) {
                    tail = current;
                }
                return values[current];
            }
            prev = current;
            current = nextIndices[current];
            i++;
        }
        return 0;
    }

    @Override
    public final float get(Variable pivotCandidate) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == pivotCandidate.id) {
                return values[current];
            }
            current = nextIndices[current];
            i++;
        }
        return 0;
    }

    @Override
    public void add(Variable v, float value, boolean removeFromClient) {
        if (value > -epsilon && value < epsilon) {
            return;
        }
        if (head == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = v.id;
            nextIndices[head] = -1;
            v.references++;
            v.addClientRow(owner);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int current = head;
        int prev = -1;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == v.id) {
                values[current] += value;
                if (values[current] > -epsilon && values[current] < epsilon) {
                    values[current] = 0;
                }
                if (values[current] == 0) {
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[prev] = nextIndices[current];
                    }
                    if (removeFromClient) {
                        v.removeClientRow(owner);
                    }
                    // Uses the same freed-slot bookkeeping as remove.
                    if (full) {
                        tail = current;
                    }
                    v.references--;
                    size--;
                    variableIds[current] = -1;
                }
                return;
            }
            if (variableIds[current] < v.id) {
                prev = current;
            }
            current = nextIndices[current];
            i++;
        }
        // Once full, reuse the last freed slot if there is one
        int newIndex = tail;
        if (full) {
            if (variableIds[tail] != -1) {
                newIndex = variableIds.length;
            }
        } else {
            newIndex = tail + 1;
        }
        if (newIndex >= variableIds.length && size < variableIds.length) {
            for (i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    newIndex = i;
                    break;
                }
            }
        }
        if (newIndex >= variableIds.length) {
            newIndex = variableIds.length;
            capacity = capacity * 2;
            full = false;
            tail = newIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }
        variableIds[newIndex] = v.id;
        values[newIndex] = value;

        if (prev != -1) {
            nextIndices[newIndex] = nextIndices[prev];
            nextIndices[prev] = newIndex;
        } else {
            nextIndices[newIndex] = head;
            head = newIndex;
        }
        v.references++;
        v.addClientRow(owner);
        size++;
        if (!full) {
            tail++;
        }

        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }

    }

    @Override
    public boolean contains(Variable value) {
        if (head == -1) {
            return false;
        }
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == value.id) {
                return true;
            }
            current = nextIndices[current];
            i++;
        }
        return false;
    }

    @Override
    public float updateFromRow(Row rowWithRemovedVariable, boolean removeFromClient) {
        float pivotValue = get(rowWithRemovedVariable.variable);
        remove(rowWithRemovedVariable.variable, removeFromClient);
        RowVariables clientVaribles = rowWithRemovedVariable.variables;
        // The incoming size is read once. Each entry's coefficient is then looked up by variable
        // through get.
        int incomingSize = clientVaribles.getSize();
        for (int i = 0; i < incomingSize; i++) {
            Variable v = clientVaribles.getVariable(i);
            float add = clientVaribles.get(v) * pivotValue;
            add(v, add, removeFromClient);
        }
        return pivotValue;
    }

    @Override
    public void divideByAmount(float amount) {

        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            values[current] /= amount;
            current = nextIndices[current];
            i++;
        }
    }

    @Override
    public String toString() {
        String result = "";
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            result += " -> ";
            result += values[current] + " : ";
            result += system.variables[variableIds[current]];
            current = nextIndices[current];
            i++;
        }
        return result;
    }
}
