package core;

/**
  Base class for all game objects. When creating your own object type, inherit
  from this base class or one of its descendents.
 **/
public abstract class WorldObject
{
    private World _world;
    private GreatNorthernWorld _gnw;
    private ObjectType _type;
    private long _id;
    private String _name;
    private Model _model;
    private Vector3D _position;
    private Orientation _orientation;
    private Vector3D _scale;
    private Sound _sound;
    private Boolean _solid;
    private Boolean _invisible;
    private boolean _fineGrainedCollision;
    private boolean _ignoreCollisions;

    /**
     * Shared by every subclass; ids start at 1 and are unique only while objects are constructed
     * on one thread.
     */
    private static long _nextId = 1L;

        /**
     * Construct a new world object.
     * <br>
     * @param gnw The GreatNorthernWorld this object belongs to.
     * @param world The world this object belongs to.
     * @param type The type of the object.
     */
    public WorldObject(GreatNorthernWorld gnw, World world, ObjectType type)
    {
        _world = world;
        _gnw = gnw;
        _type = type;
        // Assigned once here and never changed or reused by this class.
        _id = _nextId++;
        // Empty rather than null, so toString returns a string until setName stores null.
        _name = "";
        _position = new Vector3D();
        _orientation = new Orientation();
        // Unit scale, so a new object is drawn at model size.
        _scale = new Vector3D(1.0, 1.0, 1.0);
        _sound = null;
        // Boxed Boolean: a null passed to setIsSolid is stored and returned as is.
        _solid = true;
        _invisible = false;
        _fineGrainedCollision = false;
        _ignoreCollisions = false;
    }

    public WorldObject(ObjectType type) {
        // World and GreatNorthernWorld stay null until their setters are called.
        this(null, null, type);
    }


    /**
     * Get a reference to the {@link World} that this object is associated
     * with.
     * <br/>
     * Note: this is null until a world has been set.
     *
     * @return The world associated with this object.
     */
    public World getWorld()
    {
        return _world;
    }


    /** set the world after object construction **/
    public void setWorld(World world) { _world = world; }

    /**
     * Get a reference to the {@link GreatNorthernWorld} that this object is associated
     * with.
     * <br/>
     * Note: this is null until a GNW has been set.
     *
     * @return The GNW associated with this object.
     */
     public GreatNorthernWorld getGreatNorthernWorld() { return _gnw;  }


    /**
     * Set the GreatNorthernWorld that this object is associated with.
     *
     * @param gnw The new game engine that should be associated with this object.
     */
    public void setGreatNorthernWorld(GreatNorthernWorld gnw) { _gnw = gnw; }


    /**
     * Returns the unique id of this instance.
     * @return The unique id of this instance.
     */
    public long getId()
    {
        return _id;
    }


    /**
     * Returns the type of this instance.
     * @return The type of this instance.
     */
    public ObjectType getType()
    {
        return _type;
    }

    /**
     * Tells whether this object is static.
     *
     * @return <code>true</code> if this object is static,
     *        <code>false</code> otherwise.
     */
    public abstract boolean isStatic();


    /**
     * Get the human-readable name.
     *
     * @return The name.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Set the human-readable name.
     *
     * @param name The human-readable name.
     */
    public void setName(String name)
    {
        _name = name;
    }


    /**
     * Retreive a reference to the model associated with this object instance.
     *
     * @return A reference to the model associated with this object.
     */
    public Model getModel()
    {
        return _model;
    }

    /**
     * Set a reference to the model associated with this object instance.
     *
     * @param model A model instance.
     */
    public void setModel(Model model)
    {
        _model = model;
    }


    /**
     * Retreive a reference to the position of this object instance.
     *
     * @return The position of this object instance.
     */
    public Vector3D getPosition()
    {
        // Returns the live vector; changing it moves the object, as Cannonball.shoot does.
        return _position;
    }

    /**
     * Set the position of this object instance.
     *
     * @param position The position of this object instance.
     */
    public void setPosition(Vector3D position)
    {
        // Stores the reference, so later changes to the caller's vector move this object too.
        _position = position;
    }


    /**
     * Retrieve a reference to the orientation of this object instance.
     *
     * @return The orientation of this object instance.
     */
    public Orientation getOrientation()
    {
        // Live reference; rotating it turns the object. Cannon clones the ball's orientation for
        // this reason.
        return _orientation;
    }

    /**
     * Set the orientation of this object instance.
     *
     * @param orientation The orientation of this object instance.
     */
    public void setOrientation(Orientation orientation)
    {
        _orientation = orientation;
    }


    /**
     * Get the scale to be applied to this object instance.
     *
     * @return The scale to be applied to this object instance.
     */
    public Vector3D getScale()
    {
        // Live reference; changing it rescales the object.
        return _scale;
    }

    /**
     * Set the scale to be applied to this object instance.
     *
     * @param scale The scale to be applied to this object instance.
     */
    public void setScale(Vector3D scale)
    {
        _scale = scale;
    }


    /**
     * Set the scale to be applied to this object instance.
     *
     * @param scale Scale s to be applied to x, y and z.
     */
    public void setScale(float scale)
    {
        // Replaces the scale vector instead of editing it, so anyone holding the old one is
        // unaffected.
        _scale = new Vector3D(scale, scale, scale);
    }


    /**
     * Get the sound.
     *
     * @return The sound.
     */
    public Sound getSound()
    {
        return _sound;
    }

    /**
     * Set the sound.
     *
     * @param sound The sound.
     */
    public void setSound(Sound sound)
    {
        _sound = sound;
    }


    /**
     * Gets solidity bit.
     *
     * @return <code>true</code> the object blocks other objects.
     */
    public Boolean getIsSolid()
    {
        return _solid;
    }

    /**
     * Set solidity
     *
     * @param isSolid <code>true</code> to set object solid.
     */
    public void setIsSolid(Boolean isSolid)
    {
        _solid = isSolid;
    }


    /**
     * Get the invisible bit.
     *
     * @return <code>true</code> if the object is invisible.
     */
    public Boolean getIsInvisible()
    {
        return _invisible;
    }

    /**
     * Set the Visibility.
     *
     * @param isInvisible <code>true</code> to set object invisible.
     */
    public void setIsInvisible(Boolean isInvisible)
    {
        _invisible = isInvisible;
    }


    /**
     * Get the fine-grained collision bit.
     *
     * @return true = fine-grained, false = coarse-grained.
     */
    public boolean getFineGrainedCollision() {
      return _fineGrainedCollision;
    }

    /**
     * Set the fine-grained collision bit.
     *
     * @param fineGrainedCollision The new value for the fine-grained collision bit.
     */
    public void setFineGrainedCollision(boolean fineGrainedCollision) {
      _fineGrainedCollision = fineGrainedCollision;
    }


    /**
     * Get the no-collision bit. If this is true, collisions are ignored for this object.
     *
     * @return The no-collision bit value.
     */
    public boolean getIgnoreCollisions() {
      return _ignoreCollisions;
    }


    /**
     * Set the no-collision bit. If this is true, collisions are ignored for this object.
     *
     * @param ignoreCollisions The new value of the no-collision bit.
     */
    public void setIgnoreCollisions(boolean ignoreCollisions) {
      _ignoreCollisions = ignoreCollisions;
    }


    /**
        Handle a collision with another object. Does nothing by default.
      **/
    public void handleCollision(WorldObject obj) {
    }

    public String toString(){
        return this._name;
    }

}
