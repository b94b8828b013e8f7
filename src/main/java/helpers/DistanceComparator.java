package helpers;

import com.hl.deeniyat.prayertimes.model.MasjidDetails;

import java.util.Comparator;

/** Nearest mosque first, by the distance the search set on each. */
public class DistanceComparator implements Comparator<MasjidDetails> {
    @Override
    public int compare(MasjidDetails first, MasjidDetails second) {
        return Integer.compare(first.getDistance(), second.getDistance());
    }
}
