/*
 * Holds a fixed number of weighted particles on network positions and runs a particle filter over
 * them. The propagate methods move each particle, and the apply methods pass each measurement or
 * observation to every particle. resampleIfNeeded normalizes the weights and redraws the particles
 * when the effective size is low or a countdown runs out. All resampling draws indices through
 * sampleIndices, which uses one random offset for evenly spaced picks. The constructor creates
 * placeholder particles and then initialize places them at the starting positions.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class ParticleSet
{
    private FilterSettings settings;
    private List<Particle> particles;
    /**
     * Counts down the resampleIfNeeded calls left before a resample is forced. It is reset to
     * settings.getMinStepLength().
     */
    private int resampleCountdown;

    public ParticleSet(int numParticles, List<NetPos> startingPositions, FilterSettings settings)
    {
        this.settings = settings;
        // startingPositions must not be empty, or get(0) throws. The placeholders all sit at
        // offset 0.0 on the first start link until initialize moves them.
        LinkId linkId = startingPositions.get(0).getLink();
        particles = new ArrayList<>();
        resampleCountdown = settings.getMinStepLength();
        for (int i = 0; i < numParticles; ++i)
        {
            particles.add(createParticle(new NetPos(linkId, 0.0), 1./numParticles));
        }
        initialize(startingPositions);
    }

    /**
     * Places n evenly spaced points u = (offset + i) / n and maps each one to the first index
     * whose cumulative weight reaches u. The index j is capped at m - 1, so a sum that falls short
     * of u still picks the last index. Example: weights {0.5, 0.25, 0.25}, n = 4, offset 0.5 give
     * u = 0.125, 0.375, 0.625, 0.875 against cumSum 0.5, 0.75, 1.0, so the indices are 0, 0, 1, 2.
     * Since u only grows, j never moves back.
     */
    public static int[] sampleIndices(double[] weights, int n)
    {
        double offset = RandomSource.nextDouble();
        double[] cumSum = MathUtils.cumulativeSum(weights);
        int m = weights.length;
        int[] indices = new int[n];
        int j = 0;
        for (int i = 0; i < n; i++)
        {
            double u = (offset + i) / n;
            while (cumSum[j] < u && j < m - 1)
                j++;
            indices[i] = j;
        }
        return indices;
    }

    /**
     * Returns the share of weight on particles whose resolved type equals type. A total weight of
     * 0 gives 0/0, which is NaN.
     */
    public double getWeightFraction(LinkType type, LinkTypeResolver src)
    {
        double sum = 0, sumWithType = 0;
        for (Particle p : particles)
        {
            if (src.resolveType(p.getPosition()).equals(type))
            {
                sumWithType += p.getWeight();
            }
            sum += p.getWeight();
        }
        return sumWithType / sum;
    }

    public int size()
    {
        return particles.size();
    }

    public Particle getParticle(int id)
    {
        return particles.get(id);
    }

    public Particle createParticle(NetPos position, double weight)
    {
        return new ParticleWithPosition(position, weight);
    }

    public void propagate(double std, double angleStd, MoveOperation op)
    {
        for (Particle p : particles)
        {
            p.moveTo(std, angleStd, op);
        }
    }

    public void propagate(double std, double angleStd, Step step, MoveOperation op)
    {
        for (Particle p : particles)
        {
            p.moveWithHeading(std, angleStd, step, op);
        }
    }

    public void setWeight(int id, double weight)
    {
        // Multiplies the particle's current weight by weight, unlike setParticleWeight, which
        // assigns it.
        particles.get(id).scaleWeight(weight);
    }

    public void setParticle(int id, Particle state)
    {
        // Stores the result of state.copy(), so replaceAll can pass one particle for every slot
        // and each slot still gets its own object.
        particles.set(id, state.copy());
    }

    public void setParticleWeight(int id, double weight)
    {
        particles.get(id).setWeight(weight);
    }

    /**
     * Assigns the weight at each listed index, where a repeated index is simply assigned twice,
     * then normalizes the whole set.
     */
    public void setWeightsAt(int[] indices, double weight)
    {
        for (int ix = 0; ix < indices.length; ++ix)
        {
            setParticleWeight(indices[ix], weight);
        }
        normalizeWeights();
    }

    public void applyMeasurement(RadioTimeDiff measurement, MoveOperation op)
    {
        // Measurements with zero or negative nanos are ignored.
        if (measurement.getNanos() > 0)
        {
            for (Particle p : particles)
            {
                p.updateWithMotion(measurement, op);
            }
        }
    }

    public void replaceAll(Particle particle)
    {
        for (int i = 0; i < size(); i++)
        {
            setParticle(i, particle);
        }
    }

    public void applyObservation(PressureFilterState pressureMeasurement, PressureUpdateStrategy strategy)
    {
        for (Particle p : particles)
        {
            p.accept(pressureMeasurement, strategy);
        }
    }

    public void propagateWeighted(Step step, MoveOperation op, double density)
    {
        for (Particle p : particles)
        {
            p.moveByDistance(step, op, density);
        }
    }

    public void applyUpdate(Step stepDetection, HeadingWeight weightStrategy)
    {
        for (Particle p : particles)
        {
            p.acceptHeading(stepDetection, weightStrategy);
        }
    }

    public void initialize(List<NetPos> startPositions)
    {
        // With one start position every slot gets its own copy of that position. With several,
        // particles are drawn evenly across them. With none, positions stay as they are. Weights
        // end up uniform in every case.
        if (startPositions.size() == 1)
        {
            replaceAll(createParticle(startPositions.get(0).copy(), 1.));
        }
        else if (startPositions.size() > 1)
        {
            resetFrom(startPositions);
        }
        setUniformWeights();
    }

    public void resampleWeighted(List<NetPos> positions, double[] weights)
    {
        MathUtils.normalize(weights);
        // An empty positions list leaves the particles unchanged. Otherwise every slot is redrawn
        // from positions with weight 1/N.
        if (positions.size() != 0)
        {
            int numParticles = size();
            int[] indices = sampleIndices(weights, numParticles);
            for (int i = 0; i < numParticles; ++i)
            {
                NetPos position = positions.get(indices[i]).copy();
                particles.set(i, createParticle(position, 1. / numParticles));
            }
        }
    }

    public void resampleFraction(List<NetPos> positions, double[] weights, double density)
    {
        if (positions.size() != 0)
        {
            MathUtils.normalize(weights);
            int numParticles = size();
            // density is clamped to [0, 1] before rounding. For example, density 0.3 with 100
            // particles replaces 30 particles, placed at random destination slots.
            int nEvenlyDistributed = (int) Math.round(Math.min(Math.max(density, 0.), 1.) * numParticles);
            int[] indices = sampleIndices(weights, nEvenlyDistributed);
            int[] destinations = RandomSource.randomIndices(numParticles, nEvenlyDistributed);
            for (int i = 0; i < nEvenlyDistributed; ++i)
            {
                NetPos position = positions.get(indices[i]).copy();
                double weight = particles.get(i).getWeight();
                particles.set(destinations[i], createParticle(position, weight));
            }
            // The replaced slots get the mean weight, total / N, and then all weights are
            // normalized.
            setWeightsAt(destinations, getTotalWeight() / numParticles);
        }
    }

    public void setWeights(double[] weights)
    {
        for (int i = 0; i < size(); ++i)
        {
            // Each given weight multiplies the existing one, and the result is normalized. The
            // array must have at least size() entries.
            setWeight(i, weights[i]);
        }
        normalizeWeights();
    }

    public double[] getWeights()
    {
        double[] weights = new double[particles.size()];
        for (int i = 0; i < particles.size(); i++)
        {
            weights[i] = particles.get(i).getWeight();
        }
        return weights;
    }

    public void resetFrom(List<NetPos> positions)
    {
        resampleWeighted(positions, MathUtils.ones(positions.size()));
    }

    protected double effectiveSize()
    {
        // N_eff = 1/sum(w_i^2) for normalized weights w_i
        double effectiveSize = 0.;
        for (Particle particle : particles)
        {
            double weight = particle.getWeight();
            effectiveSize += weight * weight;
        }
        // Uniform weights of 1/N give a sum of 1/N, so the effective size is N. All weight on one
        // particle gives 1.
        return 1. / effectiveSize;
    }

    public double getTotalWeight()
    {
        double weight = 0.;
        for (Particle p : particles)
        {
            weight += p.getWeight();
        }
        return weight;
    }

    public void normalizeWeights()
    {
        // Needs a positive total weight: a total of 0 makes the factor infinite and the scaled
        // weights NaN.
        double factor = 1. / getTotalWeight();
        for (Particle p : particles)
        {
            p.scaleWeight(factor);
        }
    }

    public void setUniformWeights()
    {
        double weight = 1. / size();
        for (Particle p : particles)
        {
            p.setWeight(weight);
        }
    }

    public void resampleIfNeeded()
    {
        normalizeWeights();
        int numParticles = size();
        // Resamples when the effective size falls below settings.getMaxStepLength() times N, or
        // when the countdown reaches 0. For example, 0.5 with 100 particles resamples once N_eff <
        // 50.
        if (effectiveSize() < settings.getMaxStepLength() * numParticles || resampleCountdown == 0)
        {
            // The old order is captured first because sampled indices can point at slots that the
            // loop below has already overwritten.
            List<Particle> copy = new ArrayList<>();
            int indices[] = sampleIndices(getWeights(), numParticles);
            for (int i = 0; i < numParticles; i++)
            {
                copy.add(i, particles.get(i));
            }
            for (int i = 0; i < numParticles; i++)
            {
                // copy() is used so that an index drawn several times still gives separate
                // particle objects.
                particles.set(i, copy.get(indices[i]).copy());
            }
            setUniformWeights();
            resampleCountdown = settings.getMinStepLength();
        }
        // Runs on every call, even right after a reset. With k = 3 the countdown goes 2, 1, 0, so
        // a resample is forced on the 3rd call after the last one. If k is 0, the countdown goes
        // negative and never forces a resample.
        resampleCountdown--;
    }

    /**
     * Counts particles per link, ignoring weights, and returns the link with the most particles; a
     * tie goes to the link seen first. With no particles, mostLikelyIdx stays -1 and ids.get
     * throws IndexOutOfBoundsException.
     */
    public LinkId mostLikelyNodeId()
    {
        List<LinkId> ids = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        int numParticles = particles.size();
        for(int i = 0; i < numParticles; i++)
        {
            LinkId id = particles.get(i).getPosition().getLink();
            int idx = ids.indexOf(id);
            if (idx != -1)
            {
                counts.set(idx, counts.get(idx) + 1);
            }
            else
            {
                ids.add(id);
                counts.add(1);
            }
        }

        Integer mostLikelyCount = -1;
        int mostLikelyIdx = -1;
        int i = 0;
        for(Integer count : counts)
        {
            if(count.compareTo(mostLikelyCount) > 0)
            {
                mostLikelyCount = count;
                mostLikelyIdx = i;
            }
            i++;
        }
        return ids.get(mostLikelyIdx);
    }

    public List<NetPos> getPositions()
    {
        List<NetPos> result = new ArrayList<>();
        for (Particle p : particles)
        {
            result.add(p.getPosition());
        }
        return result;
    }

    @Override
    public String toString()
    {
        // Writes one line per particle, in list order.
        String string = "Set: \n";
        for (int i = 0; i < size(); i++)
        {
            string += "particles.get(" + i + ") = " + (particles.get(i)) + "\n";
        }
        return string;
    }
}
